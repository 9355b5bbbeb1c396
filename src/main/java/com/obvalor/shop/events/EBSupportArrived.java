/*
 * Holder for a TicketModel and a TicketMsgModel. Only a no-arg constructor exists, so both start
 * null and must be set through the setters.
 */
package com.obvalor.shop.events;

import com.obvalor.shop.account.model.TicketModel;
import com.obvalor.shop.account.model.TicketMsgModel;

public class EBSupportArrived {
    private TicketModel ticket;
    private TicketMsgModel ticketMst;

    public EBSupportArrived(){}

    public TicketModel getTicket() {
        return ticket;
    }

    public void setTicket(TicketModel ticket) {
        this.ticket = ticket;
    }

    public TicketMsgModel getTicketMst() {
        return ticketMst;
    }

    public void setTicketMst(TicketMsgModel ticketMst) {
        this.ticketMst = ticketMst;
    }
}
