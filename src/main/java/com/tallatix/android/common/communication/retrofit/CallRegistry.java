/*
 * Keeps one process-wide list of Retrofit calls, each paired with a possibly null string tag, so
 * pending requests can later be cancelled singly, by tag or all together. getInstance lazily
 * creates the registry. addCall and addRecord append entries, while cancelByTag and cancelAll hand
 * each matching entry to cancelRecord, which cancels the call and removes the entry. Each public
 * registry method first calls PatchProxy.proxy, and when the result reports isSupported it returns
 * that result instead of running its own body.
 */
package com.tallatix.android.common.communication.retrofit;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;

@Deprecated
public class CallRegistry {

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed registry rather than a partly written one.
     */
    private static volatile CallRegistry instance;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shared by every thread using the registry, and each add or remove copies the backing array.
     * Registering the same record twice keeps two entries, and one cancelRecord call removes only
     * the first of them.
     */
    private List<TaggedCall> calls = new CopyOnWriteArrayList<CallRegistry.TaggedCall>();

    private CallRegistry(){}

    public static CallRegistry getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 368, new Class[0],
                CallRegistry.class);
        if (result.isSupported) {
            return (CallRegistry) result.result;
        }
        // The unlocked check skips synchronization once the instance exists. The second check,
        // under the class lock, stops two racing threads from each creating a registry.
        if(instance == null){
            synchronized (CallRegistry.class) {
                if(instance == null){
                    instance = new CallRegistry();
                }
            }
        }
        return instance;
    }

    public void addCall(Call call, String tag){
        if (PatchProxy.proxy(new Object[]{call, tag}, this, changeQuickRedirect, false, 369,
                new Class[]{Call.class, String.class}, void.class).isSupported) {
            return;
        }
        if(call != null){
            calls.add(new TaggedCall(call, tag));
        } else{
            throw new NullPointerException("Can not add a null call.");
        }
    }

    public void addRecord(TaggedCall record){
        if (PatchProxy.proxy(new Object[]{record}, this, changeQuickRedirect, false, 370, new Class[]{TaggedCall.class},
                void.class).isSupported) {
            return;
        }
        if(record.call != null){
            calls.add(record);
        } else{
            throw new NullPointerException("Can not add a null value call.");
        }
    }

    /**
     * Cancels the call unless it is already cancelled, then drops the entry. TaggedCall does not
     * override equals, so remove matches this exact object; a record that was never registered is
     * still cancelled, but nothing is removed.
     */
    public void cancelRecord(TaggedCall record){
        if (PatchProxy.proxy(new Object[]{record}, this, changeQuickRedirect, false, 371, new Class[]{TaggedCall.class},
                void.class).isSupported) {
            return;
        }
        if(record.call != null){
            if(!record.call.isCanceled()){
                record.call.cancel();
            }
            calls.remove(record);
        } else{
            throw new NullPointerException("Can not cancel a null call.");
        }
    }

    public void cancelByTag(String tag){
        if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 372, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        // Iterating a copy-on-write list reads a snapshot, so removing records inside the loop
        // never throws. Null tags are compared without calling equals on them.
        for(TaggedCall record : calls){
            if(record.tag == null ? tag == null : record.tag.equals(tag)){
                cancelRecord(record);
            }
        }
    }

    public void cancelAll(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 373, new Class[0], void.class).isSupported) {
            return;
        }
        for(TaggedCall record : calls){
            cancelRecord(record);
        }
        // cancelRecord removes each cancelled record; records added by other threads while the
        // loop ran stay registered so they can still be cancelled.
    }

    /**
     * Mutable pair of a call and its tag. A record whose call is later set to null makes addRecord
     * and cancelRecord throw.
     */
    private static class TaggedCall {

        public static ChangeQuickRedirect changeQuickRedirect;
        private Call call;
        private String tag;

        public TaggedCall(Call call, String tag) {
            this.call = call;
            this.tag = tag;
        }

        public Call getCall() {
            return call;
        }

        public void setCall(Call call) {
            this.call = call;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

    }

}
