package com.taltevel.frame.data.mo;

import java.util.Date;

/** A message bean with a date and a float, for the JSON round trip. */
public class StampMo {
    private Date sent;
    private Float amount;

    public Date getSent() {
        return sent;
    }

    public void setSent(Date sent) {
        this.sent = sent;
    }

    public Float getAmount() {
        return amount;
    }

    public void setAmount(Float amount) {
        this.amount = amount;
    }
}
