/*
 * A process that carries a shared item and its share link, compared only by the inherited id.
 */
package com.cybezo.model.process;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;

public class ShareProcess extends Process {
    public BaseItem item;
    public DataTypes.SharedLink share_link;

    @Override
    public boolean equals(Object o) {
        return o instanceof ShareProcess && ((ShareProcess) o).id == this.id;
    }
}
