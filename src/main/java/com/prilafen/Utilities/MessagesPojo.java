/*
 * A plain holder for one stored message, filled field by field by whoever reads a table row. The
 * tabs use getId to look a row up, mark it read or delete it, and the tests read title, status,
 * date and time back through the getters.
 */
package com.prilafen.Utilities;

/**
 * One row of the notification table (id to time), or of the connection table (id_con and flag).
 */
public class MessagesPojo {
    int id, id_con;
    /**
     * In the stored rows seen here, status is NO when a message arrives and YES once it has been
     * opened; date and time are display strings.
     */
    String title, message, status, type, date, time, flag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setId_con(int id_con) {
        this.id_con = id_con;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
