/*
 * Holds one class as the reader sees it: its id and name, its students as IUser objects, two sets
 * of user ids for note sharing and receiving, and counts of notes and highlights created, shared
 * or deleted. It implements IClass, and all state is plain fields behind getters and setters; no
 * method here changes a count or a set by itself.
 */
package com.rentalio.customui.datamodel;

import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.IUser;

import java.util.ArrayList;
import java.util.HashSet;

/** A class of the signed-in teacher or learner, with its students, the ids of the users notes are shared with / received from, and sharing counts. */
public class UserClassVO implements IClass {
    /**
     * The class id is a String, while the sharing sets below hold Integer user ids.
     */
    private String ID;
    private String name;
    /**
     * HashSet keeps each user id once, so adding a user who is already there changes nothing;
     * order is not kept.
     */
    private HashSet<Integer> shareUserList = new HashSet<>();
    /**
     * UserVO stores its id as a long, so a lookup here must pass an int value; a Long given to
     * contains is never equal to an Integer element and returns false.
     */
    private HashSet<Integer> recieveUserList = new HashSet<>();
    /**
     * Starts empty, not null, so a class with no students gives a zero-length list.
     */
    private ArrayList<IUser> studentList = new ArrayList<>();
    /**
     * All counts start at 0 and change only through their setters; no method here increments them.
     */
    private int totalNotesCreated;
    private int totalNotesShared;
    private int totalNotesDeleted;
    private int totalHighlightsShared;
    private int totalImpHighlightsShared;
    private int totalImpHightlightCreated;
    private int totalNormalHightlightCreated;

    public String getID() { return ID; }
    public void setID(String ID) { this.ID = ID; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /**
     * The getters hand out the live sets and list, so a caller that adds or removes an id changes
     * this class's state directly.
     */
    public HashSet<Integer> getShareUserList() { return shareUserList; }
    public void setShareUserList(HashSet<Integer> shareUserList) { this.shareUserList = shareUserList; }
    public HashSet<Integer> getRecieveUserList() { return recieveUserList; }
    public void setRecieveUserList(HashSet<Integer> recieveUserList) { this.recieveUserList = recieveUserList; }
    public ArrayList<IUser> getStudentList() { return studentList; }
    public void setStudentList(ArrayList<IUser> studentList) { this.studentList = studentList; }
    public int getTotalNotesCreated() { return totalNotesCreated; }
    public void setTotalNotesCreated(int totalNotesCreated) { this.totalNotesCreated = totalNotesCreated; }
    public int getTotalNotesShared() { return totalNotesShared; }
    public void setTotalNotesShared(int totalNotesShared) { this.totalNotesShared = totalNotesShared; }
    public int getTotalNotesDeleted() { return totalNotesDeleted; }
    public void setTotalNotesDeleted(int totalNotesDeleted) { this.totalNotesDeleted = totalNotesDeleted; }
    public int getTotalHighlightsShared() { return totalHighlightsShared; }
    public void setTotalHighlightsShared(int totalHighlightsShared) { this.totalHighlightsShared = totalHighlightsShared; }
    public int getTotalImpHighlightsShared() { return totalImpHighlightsShared; }
    public void setTotalImpHighlightsShared(int totalImpHighlightsShared) { this.totalImpHighlightsShared = totalImpHighlightsShared; }
    public int getTotalImpHightlightCreated() { return totalImpHightlightCreated; }
    public void setTotalImpHightlightCreated(int totalImpHightlightCreated) { this.totalImpHightlightCreated = totalImpHightlightCreated; }
    public int getTotalNormalHightlightCreated() { return totalNormalHightlightCreated; }
    public void setTotalNormalHightlightCreated(int totalNormalHightlightCreated) { this.totalNormalHightlightCreated = totalNormalHightlightCreated; }

}
