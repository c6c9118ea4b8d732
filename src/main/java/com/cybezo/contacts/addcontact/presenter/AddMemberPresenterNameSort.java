/*
 * A name sort over plain strings. It uses the base Sort ordering but reverses it whenever "#" is
 * one of the two values. Names are compared exactly as given, with no normalization.
 */
package com.cybezo.contacts.addcontact.presenter;

import com.cybezo.model.sort.Sort;

class AddMemberPresenterNameSort extends Sort<String> {
			final AddMemberPresenter presenter;

			AddMemberPresenterNameSort(AddMemberPresenter presenter, Type type, Order order) {
				super(type, order);
				this.presenter = presenter;
			}
                @Override
                protected int compareName(String value1, String value2, Order order) {
                        return compareMemberNames(value1, value2, order);
                }	

		@Override
		protected String getName(String object) {
			return normalizeName(object);
		}

                // Inverts the comparison whenever the "#" group is involved
                protected int compareMemberNames(String value1, String value2, Order order) {
                    // Worked case: if the base comparison of ("#", "A") gives a negative value,
                    // this method returns a positive one, so "#" goes on the other side of "A".
                    // Two other strings keep the base result.
                    int tmp = super.compareName(value1, value2, order);
                    if ("#".equals(value1) || "#".equals(value2)) {
                        return -tmp;
                    } else {
                        return tmp;
                    }
                }

              protected String normalizeName(String object) {
                    // Returns the input as is, so the sort key is the string itself.
                    return object;
                }

     }
