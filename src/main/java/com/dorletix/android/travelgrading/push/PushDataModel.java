/*
 * Models a push payload as a tree of Parcelable objects. The root holds an action string, an aps
 * part with alert text, badge, sound, a content flag and category, and an extra part with an alert
 * flag, message id and type and a list of schema entries. Each class writes its fields to a Parcel
 * and reads them back in its Parcel constructor in the same order. Nested objects go through
 * writeParcelable or a typed list, so the whole tree is written and rebuilt in one pass. Setters
 * and no-arg constructors let the tree be filled field by field.
 */
package com.dorletix.android.travelgrading.push;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PushDataModel implements Parcelable {

    private String action;
    private ApsEntity aps;
    private ExtraEntity extra;

    @Override
    public String toString() {
        return "PushDataModel{" +
                "action='" + action + '\'' +
                ", aps=" + aps +
                ", extra=" + extra +
                '}';
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAps(ApsEntity aps) {
        this.aps = aps;
    }

    public void setExtra(ExtraEntity extra) {
        this.extra = extra;
    }

    public String getAction() {
        return action;
    }

    public ApsEntity getAps() {
        return aps;
    }

    public ExtraEntity getExtra() {
        return extra;
    }

    /**
     * Leaves action, aps and extra null until the setters run; writeToParcel and the Parcel
     * constructor carry those nulls through unchanged.
     */
    public PushDataModel() {
    }

    /**
     * Holds the alert, badge count, sound name, content flag and category, and is parcelled as a
     * whole inside the root's writeToParcel.
     */
    public static class ApsEntity  implements Parcelable {
        private AlertEntity alert;
        /**
         * badge and content_available are ints, so they read as 0 when never set.
         */
        private int badge;
        private String sound;
        private int content_available;
        private String category;

        @Override
        public String toString() {
            return "ApsEntity{" +
                    "alert=" + alert +
                    ", badge=" + badge +
                    ", sound='" + sound + '\'' +
                    ", content_available=" + content_available +
                    ", category='" + category + '\'' +
                    '}';
        }

        public void setAlert(AlertEntity alert) {
            this.alert = alert;
        }

        public void setBadge(int badge) {
            this.badge = badge;
        }

        public void setSound(String sound) {
            this.sound = sound;
        }

        public void setContent_available(int content_available) {
            this.content_available = content_available;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public AlertEntity getAlert() {
            return alert;
        }

        public int getBadge() {
            return badge;
        }

        public String getSound() {
            return sound;
        }

        public int getContent_available() {
            return content_available;
        }

        public String getCategory() {
            return category;
        }

        public ApsEntity() {
        }

        /**
         * Holds the alert's title, body and action key as plain strings, parcelled inside
         * ApsEntity.
         */
        public static class AlertEntity   implements Parcelable{
            private String title;
            private String body;
            private String action_loc_key;

            @Override
            public String toString() {
                return "AlertEntity{" +
                        "title='" + title + '\'' +
                        ", body='" + body + '\'' +
                        ", action_loc_key='" + action_loc_key + '\'' +
                        '}';
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setBody(String body) {
                this.body = body;
            }

            public void setAction_loc_key(String action_loc_key) {
                this.action_loc_key = action_loc_key;
            }

            public String getTitle() {
                return title;
            }

            public String getBody() {
                return body;
            }

            public String getAction_loc_key() {
                return action_loc_key;
            }

            public AlertEntity() {
            }

            @Override
            public int describeContents() {
                // 0 means the parcel holds no file descriptors, which fits here because these
                // classes hold only strings, ints and each other.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The Parcel constructor must read in exactly this order. A Parcel stores no field
                // names, so swapping two writeString calls would silently swap title and body when
                // read back.
                dest.writeString(this.title);
                dest.writeString(this.body);
                dest.writeString(this.action_loc_key);
            }

            protected AlertEntity(Parcel in) {
                this.title = in.readString();
                this.body = in.readString();
                this.action_loc_key = in.readString();
            }

            /**
             * Android finds this static field by name to rebuild the class; readParcelable in
             * ApsEntity reaches it through the class loader it is given.
             */
            public static final Creator<AlertEntity> CREATOR = new Creator<AlertEntity>() {
                @Override
                public AlertEntity createFromParcel(Parcel source) {
                    return new AlertEntity(source);
                }

                @Override
                public AlertEntity[] newArray(int size) {
                    return new AlertEntity[size];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeParcelable records the class name before the fields and writes a null marker
            // when alert is null, which readParcelable turns back into null.
            dest.writeParcelable(this.alert, 0);
            dest.writeInt(this.badge);
            dest.writeString(this.sound);
            dest.writeInt(this.content_available);
            dest.writeString(this.category);
        }

        protected ApsEntity(Parcel in) {
            // The class loader lets readParcelable resolve the class name written by
            // writeParcelable; the reads that follow must match the write order above.
            this.alert = in.readParcelable(AlertEntity.class.getClassLoader());
            this.badge = in.readInt();
            this.sound = in.readString();
            this.content_available = in.readInt();
            this.category = in.readString();
        }

        public static final Creator<ApsEntity> CREATOR = new Creator<ApsEntity>() {
            @Override
            public ApsEntity createFromParcel(Parcel source) {
                return new ApsEntity(source);
            }

            @Override
            public ApsEntity[] newArray(int size) {
                return new ApsEntity[size];
            }
        };
    }

    /**
     * Holds the alert flag as an int, the message id and type, and a list of schema entries,
     * parcelled inside the root object.
     */
    public static class ExtraEntity implements Parcelable{
        private int alwaysAlert;
        private String msgId;
        private String msgType;

        public String getMsgId() {
            return msgId;
        }

        public String getMsgType() {
            return msgType;
        }

        @Override
        public String toString() {
            return "ExtraEntity{" +
                    "alwaysAlert=" + alwaysAlert +
                    ", msgId='" + msgId + '\'' +
                    ", msgType='" + msgType + '\'' +
                    ", schema_array=" + schema_array +
                    '}';
        }

        /**
         * Declared after toString, but parcelled last, after msgType.
         */
        private List<SchemaArrayEntity> schema_array;

        public void setAlwaysAlert(int alwaysAlert) {
            this.alwaysAlert = alwaysAlert;
        }

        public void setSchema_array(List<SchemaArrayEntity> schema_array) {
            this.schema_array = schema_array;
        }

        /**
         * Turns the int flag into a boolean: only 1 is true, so 0, 2 or -1 all read as false,
         * while the raw int is what gets parcelled.
         */
        public boolean getAlwaysAlert() {
            return alwaysAlert == 1;
        }

        public List<SchemaArrayEntity> getSchema_array() {
            return schema_array;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        public ExtraEntity() {
        }

        /**
         * One schema entry with an identifier, a title and a url, stored in a typed list without
         * its class name.
         */
        public static class SchemaArrayEntity implements Parcelable{
            private String identifier;
            private String title;
            private String schema_url;

            @Override
            public String toString() {
                return "SchemaArrayEntity{" +
                        "identifier='" + identifier + '\'' +
                        ", title='" + title + '\'' +
                        ", schema_url='" + schema_url + '\'' +
                        '}';
            }

            public void setIdentifier(String identifier) {
                this.identifier = identifier;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setSchema_url(String schema_url) {
                this.schema_url = schema_url;
            }

            public String getIdentifier() {
                return identifier;
            }

            public String getTitle() {
                return title;
            }

            public String getSchema_url() {
                return schema_url;
            }

            public SchemaArrayEntity() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Same order as the reads in the Parcel constructor below; changing one side alone
                // would shift every field after it.
                dest.writeString(this.identifier);
                dest.writeString(this.title);
                dest.writeString(this.schema_url);
            }

            protected SchemaArrayEntity(Parcel in) {
                this.identifier = in.readString();
                this.title = in.readString();
                this.schema_url = in.readString();
            }

            public static final Creator<SchemaArrayEntity> CREATOR = new Creator<SchemaArrayEntity>() {
                @Override
                public SchemaArrayEntity createFromParcel(Parcel source) {
                    return new SchemaArrayEntity(source);
                }

                @Override
                public SchemaArrayEntity[] newArray(int size) {
                    return new SchemaArrayEntity[size];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.alwaysAlert);
            dest.writeString(this.msgId);
            dest.writeString(this.msgType);
            // writeTypedList writes the element count and then each element's fields without class
            // names. A null list is written as -1 and read back as null by createTypedArrayList,
            // and an empty list comes back empty.
            dest.writeTypedList(this.schema_array);
        }

        protected ExtraEntity(Parcel in) {
            this.alwaysAlert = in.readInt();
            this.msgId = in.readString();
            this.msgType = in.readString();
            // Uses SchemaArrayEntity.CREATOR directly, because writeTypedList stored no class
            // names for a class loader to resolve.
            this.schema_array = in.createTypedArrayList(SchemaArrayEntity.CREATOR);
        }

        public static final Creator<ExtraEntity> CREATOR = new Creator<ExtraEntity>() {
            @Override
            public ExtraEntity createFromParcel(Parcel source) {
                return new ExtraEntity(source);
            }

            @Override
            public ExtraEntity[] newArray(int size) {
                return new ExtraEntity[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is action, aps, extra, and the Parcel constructor reads in the same
        // order; either nested part may be null.
        dest.writeString(this.action);
        dest.writeParcelable(this.aps, 0);
        dest.writeParcelable(this.extra, 0);
    }

    protected PushDataModel(Parcel in) {
        this.action = in.readString();
        // Each nested read needs its own class loader to resolve the class name that
        // writeParcelable stored.
        this.aps = in.readParcelable(ApsEntity.class.getClassLoader());
        this.extra = in.readParcelable(ExtraEntity.class.getClassLoader());
    }

    /**
     * Rebuilds the whole tree: each nested Parcel constructor in turn rebuilds its own children.
     */
    public static final Creator<PushDataModel> CREATOR = new Creator<PushDataModel>() {
        @Override
        public PushDataModel createFromParcel(Parcel source) {
            return new PushDataModel(source);
        }

        @Override
        public PushDataModel[] newArray(int size) {
            return new PushDataModel[size];
        }
    };
}
