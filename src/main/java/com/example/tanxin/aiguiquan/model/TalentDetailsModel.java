/*
 * Models a full résumé reply: code, error and message at the top, and a DataBean with 25 fields.
 * Only DataBean and its nested OccClassBean implement Parcelable, so the outer reply itself can't
 * be parcelled. DataBean's writeToParcel and Parcel constructor walk the fields in one fixed
 * order. Ints, the one long, strings and the nested job-type bean each use the matching Parcel
 * call.
 */
package com.example.tanxin.aiguiquan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A résumé in full. The data bean is Parcelable: it is handed to the résumé edit screens as the
 * "model" extra.
 */
public class TalentDetailsModel {

    private int code;
    private int error;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Field order in the Parcel constructor and writeToParcel is the wire format: both list the
     * same 25 fields in the same sequence, and any added field must go into both at the same slot.
     */
    public static class DataBean implements Parcelable {
        private int resumeId;
        private String resumeTitle;
        private String headPhoto;
        private int browseNum;
        private int downloadNum;
        private String createDate;
        private String name;
        /**
         * sex is an int, as in the résumé lists.
         */
        private int sex;
        // epoch ms
        private long birthday;
        private int provinceId;
        private String provinceName;
        private int cityId;
        private String cityName;
        private int areaId;
        private String areaName;
        private OccClassBean occClass;
        private int fullTime;
        private String phoneNumber;
        private String wechat;
        private String qq;
        private String email;
        private String workExperience;
        private String educExperience;
        private String introduction;
        // comma-separated image paths, null when there are none
        private String detailsImg;

        public int getResumeId() {
            return resumeId;
        }

        public String getResumeTitle() {
            return resumeTitle;
        }

        public String getHeadPhoto() {
            return headPhoto;
        }

        public int getBrowseNum() {
            return browseNum;
        }

        public int getDownloadNum() {
            return downloadNum;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getName() {
            return name;
        }

        public int getSex() {
            return sex;
        }

        /**
         * birthday is the only long field, so it must use readLong and writeLong; reading it with
         * readInt would take only 4 of its 8 bytes and shift every later field.
         */
        public long getBirthday() {
            return birthday;
        }

        public int getProvinceId() {
            return provinceId;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public int getCityId() {
            return cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public int getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public OccClassBean getOccClass() {
            return occClass;
        }

        public int getFullTime() {
            return fullTime;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getWechat() {
            return wechat;
        }

        public String getQq() {
            return qq;
        }

        public String getEmail() {
            return email;
        }

        public String getWorkExperience() {
            return workExperience;
        }

        public String getEducExperience() {
            return educExperience;
        }

        public String getIntroduction() {
            return introduction;
        }

        /**
         * Null when there are no images, so check before splitting; for example
         * "a.jpg,b.jpg".split(",") gives two paths.
         */
        public String getDetailsImg() {
            return detailsImg;
        }

        public DataBean() {
        }

        /**
         * Reads in writeToParcel's order. resumeTitle and headPhoto are both strings, so if their
         * reads were swapped no error would be raised, but the title would land in the photo slot.
         */
        protected DataBean(Parcel in) {
            resumeId = in.readInt();
            resumeTitle = in.readString();
            headPhoto = in.readString();
            browseNum = in.readInt();
            downloadNum = in.readInt();
            createDate = in.readString();
            name = in.readString();
            sex = in.readInt();
            birthday = in.readLong();
            provinceId = in.readInt();
            provinceName = in.readString();
            cityId = in.readInt();
            cityName = in.readString();
            areaId = in.readInt();
            areaName = in.readString();
            // occClass is the sixteenth value; readParcelable needs OccClassBean's class loader to
            // reach its CREATOR, and it yields null when null was written.
            occClass = in.readParcelable(OccClassBean.class.getClassLoader());
            fullTime = in.readInt();
            phoneNumber = in.readString();
            wechat = in.readString();
            qq = in.readString();
            email = in.readString();
            workExperience = in.readString();
            educExperience = in.readString();
            introduction = in.readString();
            // Read last, matching the last write, so a null detailsImg comes back as null.
            detailsImg = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Mirrors the Parcel constructor line for line; keep both lists identical when
            // changing either one.
            dest.writeInt(resumeId);
            dest.writeString(resumeTitle);
            dest.writeString(headPhoto);
            dest.writeInt(browseNum);
            dest.writeInt(downloadNum);
            dest.writeString(createDate);
            dest.writeString(name);
            dest.writeInt(sex);
            dest.writeLong(birthday);
            dest.writeInt(provinceId);
            dest.writeString(provinceName);
            dest.writeInt(cityId);
            dest.writeString(cityName);
            dest.writeInt(areaId);
            dest.writeString(areaName);
            // Writes the bean's class name and then its fields, so the reader can pick
            // OccClassBean.CREATOR; flags are passed straight through.
            dest.writeParcelable(occClass, flags);
            dest.writeInt(fullTime);
            dest.writeString(phoneNumber);
            dest.writeString(wechat);
            dest.writeString(qq);
            dest.writeString(email);
            dest.writeString(workExperience);
            dest.writeString(educExperience);
            dest.writeString(introduction);
            dest.writeString(detailsImg);
        }

        @Override
        public int describeContents() {
            // 0 because no field holds a file descriptor.
            return 0;
        }

        /**
         * Android reads this public static CREATOR when rebuilding the bean from a Parcel;
         * renaming it breaks unparceling.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        /**
         * The job type, with occupationId and typeName parcelled in that order on both sides.
         */
        public static class OccClassBean implements Parcelable {
            private int occupationId;
            private String typeName;

            public int getOccupationId() {
                return occupationId;
            }

            public String getTypeName() {
                return typeName;
            }

            public OccClassBean() {
            }

            /**
             * Reads occupationId first, then typeName, the order writeToParcel uses.
             */
            protected OccClassBean(Parcel in) {
                occupationId = in.readInt();
                typeName = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(occupationId);
                dest.writeString(typeName);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * DataBean's readParcelable reaches this CREATOR when it reads occClass.
             */
            public static final Creator<OccClassBean> CREATOR = new Creator<OccClassBean>() {
                @Override
                public OccClassBean createFromParcel(Parcel in) {
                    return new OccClassBean(in);
                }

                @Override
                public OccClassBean[] newArray(int size) {
                    return new OccClassBean[size];
                }
            };
        }
    }
}
