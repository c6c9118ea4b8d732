/*
 * Runnable that asks the department fragment to refresh its mark icon each time it runs.
 */
package com.cybezo.file.space;

class DepartmentSpaceFragmentMarkIconRefresher
  implements Runnable
{
  final DepartmentSpaceFragment fragment;

  DepartmentSpaceFragmentMarkIconRefresher(DepartmentSpaceFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void run()
  {
    this.fragment.refreshMarkIcon();
  }
}
