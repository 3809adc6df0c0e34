/*
 * Stand-in for Umeng push's UMessage (the served AAR fails bytecode verification under Robolectric):
 * a push message.
 */
package com.umeng.message.entity;

public class UMessage {
    public String title;
    public String text;
    public String custom;
    public int builder_id;
}
