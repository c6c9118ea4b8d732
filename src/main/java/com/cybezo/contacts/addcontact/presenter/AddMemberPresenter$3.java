package com.cybezo.contacts.addcontact.presenter;

import java.util.ArrayList;
import java.util.List;

class AddMemberPresenter$3 implements Runnable {
            final AddMemberPresenter presenter;
            final List elements;
            final ArrayList titles;
            AddMemberPresenter$3(AddMemberPresenter presenter, List elements, ArrayList titles) {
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
