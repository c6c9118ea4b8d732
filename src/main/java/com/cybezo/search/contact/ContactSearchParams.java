package com.cybezo.search.contact;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactSearchParams implements Serializable {
    private ArrayList<ContactType> types =new ArrayList<>();

    public ContactSearchParams setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    public ContactSearchParams setFileId(long fileId) {
        this.fileId = fileId;
        return this;
    }

    public ContactSearchParams setReviewId(long reviewId) {
        this.reviewId = reviewId;
        return this;
    }

    public ContactSearchParams setSearchHintText(String searchHintText) {
        this.searchHintText = searchHintText;
        return this;
    }
    public ContactSearchParams() {
        types.add(ContactType.contact);
    }
    public boolean containContact(){
        return types.contains(ContactType.contact);
    }
    public boolean containDepartment(){
        return types.contains(ContactType.department);
    }
    public boolean contaGroup(){
        return types.contains(ContactType.group);
    }
    private boolean selectable;
    private long reviewId;
    private long fileId;
    private String searchHintText;

    public static ContactSearchParams buildByType(ContactType ...types){
        ContactSearchParams contactSearchParams=new ContactSearchParams();
        ArrayList<ContactType> arrayList=new ArrayList<>();
        for (ContactType contactType : types) {
            arrayList.add(contactType);
        }
        contactSearchParams.types=arrayList;
        return contactSearchParams;
    }
    public static ContactSearchParams buildByType(String typeArr){
        ContactSearchParams contactSearchParams=new ContactSearchParams();
        String[] tempArray=typeArr.split(",");
        ArrayList<ContactType> arrayList=new ArrayList<>();
        for (String s : tempArray) {
            arrayList.add(ContactType.valueOf(s));
        }
        contactSearchParams.types=arrayList;
        return contactSearchParams;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public long getReviewId() {
        return reviewId;
    }

    public long getFileId() {
        return fileId;
    }

    public String getSearchHintText() {
        return searchHintText;
    }
}
