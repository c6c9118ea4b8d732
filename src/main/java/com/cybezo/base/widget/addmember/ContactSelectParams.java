package com.cybezo.base.widget.addmember;

import java.io.Serializable;

public class ContactSelectParams implements Serializable {
    private static final long serialVersionUID = 254289368808029488L;
    public boolean allowMultiple = true;//默认可以多选
    public boolean filterMe = true;//默认过滤自身
    public int upperLimit = Integer.MAX_VALUE;//限制上限
    public boolean filterInactive = false;//默认不过滤未激活用户
    public boolean onlyColleague;//是否仅过滤同事列表(默认false)
    public boolean fromCollab;//是否是从协作进入(默认false)
    public boolean departmentVisible = false;//默认不展示部门列表

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        ContactSelectParams params = new ContactSelectParams();

        Builder() {
        }

        public Builder setOnlyColleague(boolean onlyColleague) {
            params.onlyColleague = onlyColleague;
            return this;
        }

        public Builder setAllowMultiple(boolean allowMultiple) {
            params.allowMultiple = allowMultiple;
            return this;
        }

        public Builder setFilterMe(boolean filterMe) {
            params.filterMe = filterMe;
            return this;
        }

        public Builder setUpperLimit(int upperLimit) {
            params.upperLimit = upperLimit;
            return this;
        }

        public Builder setFilterInactive(boolean filterInactive) {
            params.filterInactive = filterInactive;
            return this;
        }


        public ContactSelectParams build() {
            return params;
        }
    }
}
