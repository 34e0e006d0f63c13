/*
 * Carries one analytics event: who it is for (distinct_id), when it happened, its type and event
 * name, plus the project, version and os copied from the template saved by EventUtils.initEvent.
 * It is turned into JSON for the preference template, the event database and the upload, and it
 * can also be passed between components as a Parcelable. The parcel form carries only six of the
 * strings, so os, properties and id come back as null, null and 0 in a parceled copy.
 */
package com.evtatix.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class PublicInfo implements Parcelable{

    private String distinct_id;
    private String time;

    private String type;
    private String event;
    private String project;
    private String os;
    private String project_version;

    private Map<String, Object> properties;

    /**
     * Not parceled; EventService tells JsonUtils to ignore "id" when it builds the upload JSON.
     */
    protected int id;


    public PublicInfo() {
    }

    /**
     * Reads the six strings in the order writeToParcel writes them; changing one side alone
     * misassigns fields, so swapping two writes would, for instance, put the event time into
     * distinct_id.
     */
    protected PublicInfo(Parcel in) {

        this.distinct_id  = in.readString();
        this.time  = in.readString();
        this.type  = in.readString();
        this.event  = in.readString();
        this.project  = in.readString();
        this.project_version  = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDistinct_id() {
        return distinct_id;
    }

    public String getEvent() {
        return event;
    }

    public int getId() {
        return id;
    }

    public String getOs() {
        return os;
    }

    public String getProject() {
        return project;
    }

    public String getProject_version() {
        return project_version;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public void setDistinct_id(String distinct_id) {
        this.distinct_id = distinct_id;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setProject_version(String project_version) {
        this.project_version = project_version;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }


    @Override
    public String toString() {
        return "PublicInfo{" +
                "distinct_id='" + distinct_id + '\'' +
                ", time='" + time + '\'' +
                ", type='" + type + '\'' +
                ", event='" + event + '\'' +
                ", project='" + project + '\'' +
                ", project_version='" + project_version + '\'' +
                ", properties=" + properties +
                '}';
    }

    /**
     * Writes distinct_id, time, type, event, project and project_version; keep this list and its
     * order identical to the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.distinct_id);
        dest.writeString(this.time);
        dest.writeString(this.type);
        dest.writeString(this.event);
        dest.writeString(this.project);
        dest.writeString(this.project_version);

    }

    public static final Parcelable.Creator<PublicInfo> CREATOR = new PublicInfoCreator();

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray returns an array of
     * nulls.
     */
    static class PublicInfoCreator implements Parcelable.Creator<PublicInfo> {

        @Override
        public PublicInfo createFromParcel(Parcel source) {
            return new PublicInfo(source);
        }

        @Override
        public PublicInfo[] newArray(int size) {
            return new PublicInfo[size];
        }
    }
}
