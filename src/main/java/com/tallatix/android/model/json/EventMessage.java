/*
 * Carries one event between parts of the app. The id says what happened, and the text, object,
 * arg1 and flag carry its data. Receivers read only the members that matter for a given id.
 */
package com.tallatix.android.model.json;

/** Message posted on the EventBus: an id saying what happened, with a text, an object and a flag. */
public class EventMessage {
    private int id;
    private String msg;
    private Object obj;
    /**
     * An extra int argument. It stays 0 unless setArg1 is called.
     */
    private int arg1;
    private boolean flag;

    public EventMessage() {
    }

    public EventMessage(int id) {
        this.id = id;
    }

    public EventMessage(int id, String msg) {
        this.id = id;
        this.msg = msg;
    }

    /**
     * A String passed as obj is copied into msg too. So new EventMessage(3, (Object) "x") gives
     * getMsg() "x", while a bare String literal picks the (int, String) constructor and sets only
     * msg.
     */
    public EventMessage(int id, Object obj) {
        this.id = id;
        this.obj = obj;
        if (obj instanceof String) msg = (String) obj;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public Object getObj() { return obj; }
    public void setObj(Object obj) { this.obj = obj; }
    public int getArg1() { return arg1; }
    public void setArg1(int arg1) { this.arg1 = arg1; }
    public boolean getFlag() { return flag; }
    public void setFlag(boolean flag) { this.flag = flag; }
}
