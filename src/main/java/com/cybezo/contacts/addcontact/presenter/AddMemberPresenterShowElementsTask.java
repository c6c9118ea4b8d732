/*
 * A Runnable that hands a prepared list of elements and a list of titles to the presenter's view.
 * The elements are shown first, then the titles.
 */
package com.cybezo.contacts.addcontact.presenter;

import java.util.ArrayList;
import java.util.List;

class AddMemberPresenterShowElementsTask implements Runnable {
            final AddMemberPresenter presenter;
            final List elements;
            final ArrayList titles;
            /**
             * The lists are stored by reference, so any change made to them before run() executes
             * is what the view receives.
             */
            AddMemberPresenterShowElementsTask(AddMemberPresenter presenter, List elements, ArrayList titles) {
                this.presenter = presenter;
                this.elements = elements;
                this.titles = titles;
            }

                  @Override
                  public void run() {
                    presenter.view.showElements(elements);
                   presenter.view.showTitles(titles);
                }
}
