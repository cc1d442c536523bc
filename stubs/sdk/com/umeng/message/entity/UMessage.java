// 友盟推送 SDK 的替身（stand-in）：一条推送消息，只有应用与替身读写的公开字段。
package com.umeng.message.entity;

public class UMessage {

    public String title;
    public String text;
    public String custom;
    public int builder_id;
    /** "go_app"、"go_url"、"go_activity" 或 "go_custom"。 */
    public String after_open;
    public String url;
    /** after_open 为 "go_activity" 时要打开的类名（应用包内）。 */
    public String activity;
    /** "custom" 为自定义消息，其余为通知。 */
    public String display_type;

    public UMessage() {
    }
}
