/*
 * Holds one class record with its learners and analytics, and can be written to and rebuilt from
 * an Android Parcel as well as serialized by Java. writeToParcel and the Parcel constructor work
 * as a pair. The constructor must read values in exactly the order they are written: six strings,
 * then the learner list, then the analytics object. CREATOR is the static hook Android uses to
 * rebuild instances from a Parcel.
 */
package com.rentalio.kitaboocloud.datamodel;

import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** A class (course group) a book belongs to, with its learners and their analytics. */
public class UserClassVO implements IClass, java.io.Serializable {

    /**
     * Declared because adding the Parcel constructor removes the default constructor Java would
     * otherwise supply.
     */
    public UserClassVO() {
    }

    private String ID;
    private String name;
    private String roleID;
    private String roleName;
    private String suspendData;
    private String lastPageSync;
    private ArrayList<IUser> learnerList = new ArrayList<>();
    private AnalyticsDataVo listOfData;

    public String getID() { return ID; }
    public void setID(String ID) { this.ID = ID; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getRoleID() { return roleID; }
    public void setRoleID(String roleID) { this.roleID = roleID; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getSuspendData() { return suspendData; }
    public void setSuspendData(String suspendData) { this.suspendData = suspendData; }
    public String getLastPageSync() { return lastPageSync; }
    public void setLastPageSync(String lastPageSync) { this.lastPageSync = lastPageSync; }
    public ArrayList<IUser> getLearnerList() { return learnerList; }
    public void setLearnerList(ArrayList<IUser> learnerList) { this.learnerList = learnerList; }
    public AnalyticsDataVo getListOfData() { return listOfData; }
    public void setListOfData(AnalyticsDataVo listOfData) { this.listOfData = listOfData; }


    protected UserClassVO(Parcel in) {
        ID = in.readString();
        name = in.readString();
        roleID = in.readString();
        roleName = in.readString();
        suspendData = in.readString();
        lastPageSync = in.readString();
        // readSerializable returns a plain Serializable, so the cast to a typed list is unchecked.
        // A null written for the list comes back as null and is replaced by an empty list, so
        // getLearnerList is never null after unparceling.
        @SuppressWarnings("unchecked")
        ArrayList<IUser> learners = (ArrayList<IUser>) in.readSerializable();
        learnerList = learners == null ? new ArrayList<IUser>() : learners;
        // Unlike the learner list, a null analytics object stays null after reading.
        listOfData = (AnalyticsDataVo) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(name);
        dest.writeString(roleID);
        dest.writeString(roleName);
        dest.writeString(suspendData);
        dest.writeString(lastPageSync);
        // Both values go through Java serialization inside the Parcel, so every learner in the
        // list must be serializable at runtime, or writing fails.
        dest.writeSerializable(learnerList);
        dest.writeSerializable(listOfData);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    public static final Parcelable.Creator<UserClassVO> CREATOR = new Parcelable.Creator<UserClassVO>() {
        @Override
        public UserClassVO createFromParcel(Parcel in) {
            return new UserClassVO(in);
        }

        @Override
        public UserClassVO[] newArray(int size) {
            return new UserClassVO[size];
        }
    };
}
