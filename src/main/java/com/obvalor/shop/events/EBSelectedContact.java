/*
 * Wraps one ContactModel. There is no no-arg constructor, so callers must pass a contact, possibly
 * null.
 */
package com.obvalor.shop.events;

import com.obvalor.shop.cart.model.ContactModel;

public class EBSelectedContact {
    private ContactModel contact;

    public EBSelectedContact(ContactModel contact){
        this.contact = contact;
    }

    public ContactModel getContact() {
        return contact;
    }

    public void setContact(ContactModel contact) {
        this.contact = contact;
    }
}
