/*
 * Carries one of the member's notices in full, in a form that can cross screens through a Parcel.
 * The outer model writes code and then its DataBean. DataBean writes its 25 fields, nesting
 * OccClassBean for the job type. At each level the protected Parcel constructor reads the values
 * back in exactly the same order, and a CREATOR field lets Android rebuild the object. Every level
 * also keeps a public no-argument constructor beside the Parcel one.
 */
package com.example.tanxin.aiguiquan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of the member's own notices, with everything the edit screens prefill.
 * Parcelable: it is handed to the edit screens as the "model" extra.
 */
public class MyRecruitDetailModel implements Parcelable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Keeps a way to build the object with no arguments, which Java stops supplying by default
     * once the Parcel constructor is declared.
     */
    public MyRecruitDetailModel() {
    }

    /**
     * Reads code then data, the order writeToParcel wrote them; swapping the two would read bytes
     * of the wrong type and corrupt every value after. The class loader lets Parcel find
     * DataBean's CREATOR.
     */
    protected MyRecruitDetailModel(Parcel in) {
        code = in.readInt();
        data = in.readParcelable(DataBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        // Passes flags down so the nested bean is written with the same flags; a null data is
        // written as a null marker and read back as null.
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are packed, and none of the fields holds one.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field when unparceling; renaming it or dropping
     * static breaks readParcelable.
     */
    public static final Creator<MyRecruitDetailModel> CREATOR = new Creator<MyRecruitDetailModel>() {
        @Override
        public MyRecruitDetailModel createFromParcel(Parcel in) {
            return new MyRecruitDetailModel(in);
        }

        @Override
        public MyRecruitDetailModel[] newArray(int size) {
            return new MyRecruitDetailModel[size];
        }
    };

    /**
     * Field order here is the wire order: the Parcel constructor and writeToParcel list all 25
     * fields in the same sequence, and a field added to one must go into the other at the same
     * place.
     */
    public static class DataBean implements Parcelable {
        private int notificationId;
        private String notificationTitle;
        private int browseNum;
        private int sendNum;
        private String createDate;
        private OccClassBean occClass;
        private String sex;
        private int fullTime;
        private int recruitNum;
        private String salaryType;
        private int salaryId;
        private int provinceId;
        private String provinceName;
        private int cityId;
        private String cityName;
        private String companyName;
        private String authentication;
        private String contacts;
        private String mobile;
        private String wechat;
        private String qq;
        private String email;
        private String address;
        private String jobDetail;
        private String companyIntroduction;

        public int getNotificationId() {
            return notificationId;
        }

        public String getNotificationTitle() {
            return notificationTitle;
        }

        public int getBrowseNum() {
            return browseNum;
        }

        public int getSendNum() {
            return sendNum;
        }

        public String getCreateDate() {
            return createDate;
        }

        public OccClassBean getOccClass() {
            return occClass;
        }

        public String getSex() {
            return sex;
        }

        public int getFullTime() {
            return fullTime;
        }

        public int getRecruitNum() {
            return recruitNum;
        }

        public String getSalaryType() {
            return salaryType;
        }

        public int getSalaryId() {
            return salaryId;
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

        public String getCompanyName() {
            return companyName;
        }

        public String getAuthentication() {
            return authentication;
        }

        public String getContacts() {
            return contacts;
        }

        public String getMobile() {
            return mobile;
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

        public String getAddress() {
            return address;
        }

        public String getJobDetail() {
            return jobDetail;
        }

        public String getCompanyIntroduction() {
            return companyIntroduction;
        }

        public DataBean() {
        }

        /**
         * Example of the ordering rule: writeInt(browseNum) comes before writeInt(sendNum), so the
         * first readInt returns browseNum; if the two reads were swapped each count would silently
         * take the other's value, with no error raised.
         */
        protected DataBean(Parcel in) {
            notificationId = in.readInt();
            notificationTitle = in.readString();
            browseNum = in.readInt();
            sendNum = in.readInt();
            createDate = in.readString();
            // occClass is the sixth value in the stream; readParcelable needs OccClassBean's class
            // loader to reach its CREATOR, and it returns null when null was written.
            occClass = in.readParcelable(OccClassBean.class.getClassLoader());
            sex = in.readString();
            fullTime = in.readInt();
            recruitNum = in.readInt();
            salaryType = in.readString();
            salaryId = in.readInt();
            provinceId = in.readInt();
            provinceName = in.readString();
            cityId = in.readInt();
            cityName = in.readString();
            companyName = in.readString();
            authentication = in.readString();
            contacts = in.readString();
            mobile = in.readString();
            wechat = in.readString();
            qq = in.readString();
            email = in.readString();
            address = in.readString();
            jobDetail = in.readString();
            companyIntroduction = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Mirrors the Parcel constructor line for line: ints use writeInt, strings use
            // writeString and occClass uses writeParcelable, each matching the reader's call for
            // that slot.
            dest.writeInt(notificationId);
            dest.writeString(notificationTitle);
            dest.writeInt(browseNum);
            dest.writeInt(sendNum);
            dest.writeString(createDate);
            // Writes the nested bean's class name before its fields, so the reader can pick
            // OccClassBean.CREATOR.
            dest.writeParcelable(occClass, flags);
            dest.writeString(sex);
            dest.writeInt(fullTime);
            dest.writeInt(recruitNum);
            dest.writeString(salaryType);
            dest.writeInt(salaryId);
            dest.writeInt(provinceId);
            dest.writeString(provinceName);
            dest.writeInt(cityId);
            dest.writeString(cityName);
            dest.writeString(companyName);
            dest.writeString(authentication);
            dest.writeString(contacts);
            dest.writeString(mobile);
            dest.writeString(wechat);
            dest.writeString(qq);
            dest.writeString(email);
            dest.writeString(address);
            dest.writeString(jobDetail);
            dest.writeString(companyIntroduction);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The outer model's constructor reaches this CREATOR through readParcelable with
         * DataBean's class loader.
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
         * The job type nested in DataBean, written and read as occupationId then typeName.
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
             * Reads occupationId before typeName to match writeToParcel.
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
             * This is the CREATOR that DataBean's readParcelable uses for occClass.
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
