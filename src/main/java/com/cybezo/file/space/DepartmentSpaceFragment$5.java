/*
 * Runnable posted to the UI thread so that a bookmark result redraws the mark icon.
 */
package com.cybezo.file.space;

class DepartmentSpaceFragment$5
  implements Runnable
{
  final DepartmentSpaceFragment fragment;

  DepartmentSpaceFragment$5(DepartmentSpaceFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void run()
  {
    this.fragment.refreshMarkIcon();
  }
}
