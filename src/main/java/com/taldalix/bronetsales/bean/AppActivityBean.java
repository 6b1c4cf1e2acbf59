/*
 * Built empty and filled one setting at a time through setters. Each boolean starts false and
 * b2bb2c starts null until set. Only the on/off-duty and check-in flags can be read back through
 * getters.
 */
package com.taldalix.bronetsales.bean;

/**
 * The features switched on for the signed-in user.
 */
public class AppActivityBean {
    private boolean gps_track;
    private boolean on_off_duty;
    private boolean call_track;
    /**
     * The one non-boolean setting, kept as the text it was set to.
     */
    private String b2bb2c;
    private boolean product;
    private boolean check_in;

    public void setGps_track(boolean gps_track) {
        this.gps_track = gps_track;
    }

    public boolean isOn_off_duty() {
        return on_off_duty;
    }

    public void setOn_off_duty(boolean on_off_duty) {
        this.on_off_duty = on_off_duty;
    }

    public void setCall_track(boolean call_track) {
        this.call_track = call_track;
    }

    public void setB2bb2c(String b2bb2c) {
        this.b2bb2c = b2bb2c;
    }

    public void setProduct(boolean product) {
        this.product = product;
    }

    public boolean isCheck_in() {
        return check_in;
    }

    public void setCheck_in(boolean check_in) {
        this.check_in = check_in;
    }
}
