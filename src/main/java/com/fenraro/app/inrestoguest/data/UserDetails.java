/*
 * Holds one guest profile returned by the server: contact details, visit counts, last-visit
 * strings, type, id, read flag, loyalty, line and arrival time. It is Serializable, so it can be
 * passed between components as a whole. The full constructor turns the server's UTC timestamp into
 * a shorter display string. Every other field is set through plain setters.
 */
package com.fenraro.app.inrestoguest.data;

import android.util.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class UserDetails implements Serializable {

    String name;
    String email;
    String address;
    String phno;
    String lastVisit;
    String rllastvisit;
    String wllastVisit;
    /**
     * Both counts start at 0; the full constructor does not set them.
     */
    int rlCount = 0;
    int wlCount = 0;
    int visits;
    int type;
    long id;
    private ArrayList<Address> addressList;
    private int iRead = 0;
    private int mLoyalty;
    private String mLine;
    private long mRecieved;

    /**
     * When lastvisit is neither null nor empty, the server timestamp is replaced by a display
     * form. A string in the form yyyy-MM-dd'T'HH:mm:ss.SSS'Z' is read as GMT and rewritten as "MMM
     * dd,yyyy HH:mm".
     */
    public UserDetails(String name, String email, String lastvisit, int visits, int type, String phno) {
        this.name = name;
        this.email = email;
        this.lastVisit = lastvisit;
        this.visits = visits;
        this.type = type;
        this.phno = phno;
        if (lastVisit != null && !lastVisit.isEmpty()) {
            SimpleDateFormat sdf;
            sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                Date parsed = sdf.parse(lastVisit);
                // This second formatter has no time zone set, so the output uses the device's
                // default zone. The shown hour can therefore differ from the GMT hour in the
                // input.
                sdf = new SimpleDateFormat("MMM dd,yyyy HH:mm");
                Date resultdate = new Date(parsed.getTime());
                this.lastVisit = sdf.format(resultdate);
                Log.i("",  "sdf.format(resultdate) : " + this.lastVisit);

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Leaves every reference field null and every number at its default. lastVisit is not
     * reformatted when set later through setLastVisit.
     */
    public UserDetails() {
    }

    public String getAddress() {
        return address;
    }

    public ArrayList<Address> getAddressList() {
        return addressList;
    }

    public String getEmail() {
        return email;
    }

    public long getId() {

        return id;
    }

    public int getIsRead() {

        return iRead;
    }

    public String getLastVisit() {
        return lastVisit;
    }

    public String getLine() {
        return mLine;
    }

    public int getLoyalty() {
        return mLoyalty;
    }

    public String getName() {
        return name;
    }

    public String getPhno() {
        return phno;
    }

    public int getRlCount() {
        return rlCount;
    }

    public String getRllastvisit() {
        return rllastvisit;
    }

    public int getType() {
        return type;
    }

    public int getVisits() {
        return visits;
    }

    public int getWlCount() {
        return wlCount;
    }

    public String getWllastVisit() {
        return wllastVisit;
    }

    /**
     * Returns the stored long boxed as a Long, which is 0 until setTime is called.
     */
    public Long getArrivalTime() {
        return mRecieved;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressList(ArrayList<Address> addressList) {
        this.addressList = addressList;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsRead(int isRead) {
        this.iRead = isRead;
    }

    public void setLastVisit(String lastVisit) {
        this.lastVisit = lastVisit;
    }

    public void setLine(String line) {
        this.mLine = line;
    }

    public void setLoyalty(int loyalty) {
        mLoyalty = loyalty;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhno(String phno) {
        this.phno = phno;
    }

    public void setRlCount(int rlCount) {
        this.rlCount = rlCount;
    }

    public void setRllastvisit(String rllastvisit) {
        this.rllastvisit = rllastvisit;
    }

    /**
     * Stores the value that getArrivalTime returns.
     */
    public void setTime(long arrivalTime) {
        this.mRecieved = arrivalTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVisits(int visits) {
        this.visits = visits;
    }

    public void setWlCount(int wlCount) {
        this.wlCount = wlCount;
    }

    public void setWllastVisit(String wllastVisit) {
        this.wllastVisit = wllastVisit;
    }

}
