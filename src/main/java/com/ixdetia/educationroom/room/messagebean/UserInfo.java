/*
 * Holds one room participant's profile and live state as a mutable bean: nickname, avatar, role,
 * media and device flags, chat ban, trophy count, score, media id and more. Three constructors
 * build a user from nothing, from an id only, or from an id, a nickname and an avatar. Every other
 * field keeps its Java default (null, false or 0) until its setter runs. Since equality and
 * hashing look only at id, a UserInfo built from just an id can be used to find a fully filled one
 * in a HashSet or as a HashMap key.
 */
package com.ixdetia.educationroom.room.messagebean;

/**
 * Room participant. Equality and hash rest on id alone, and ordering rests on role read as a
 * number, then on id.
 */
public class UserInfo implements Comparable<UserInfo> {

    private String sCustom;
    private String nickName;
    private boolean micClosed;
    private boolean whiteBoardAccess;
    private boolean camClosed;

    private String terminalType;
    private boolean chatBanned;
    private String id;

    private String state;
    /**
     * Stored as text but read as a number by compareTo, so it must hold only an optional sign and
     * decimal digits within long range.
     */
    private String role; //int
    private int trophyCount;
    private String avatar;
    private String updated;


    /**
     * Kept as a String, so any arithmetic on the score needs parsing by the caller.
     */
    private String score;
    private String mediaId;

    public UserInfo(String id) {
        this.id = id;
    }

    /**
     * The userImg argument is stored as avatar, and all other fields stay at their defaults.
     */
    public UserInfo(String userId, String nickName, String userImg) {
        this.id = userId;
        this.nickName = nickName;
        this.avatar = userImg;
    }

    /**
     * Leaves id null, so hashCode returns 0 until setId is called.
     */
    public UserInfo() {
    }

    /**
     * Lower role numbers sort first: role "1" comes before role "3"; users of the same role sort by
     * id. A null or non-numeric role on either side throws NumberFormatException.
     */
    @Override
    public int compareTo(UserInfo o) {
        // Parsing before comparing keeps numeric order: role "10" sorts after role "9", whereas
        // comparing the strings themselves would put "10" first.
        int byRole = Long.compare(Long.parseLong(getRole()), Long.parseLong(o.getRole()));
        // The id tie-break uses String.compareTo, which is lexicographic, so id "u10" sorts before
        // "u9".
        return byRole != 0 ? byRole : getId().compareTo(o.getId());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        // The instanceof test also accepts subclasses, so a subclass instance with the same id
        // counts as equal.
        if (obj instanceof UserInfo) {
            return ((UserInfo) obj).id.equals(id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, so hashCode itself does not throw for a user built with the
        // no-arg constructor.
        return id == null ? 0 : id.hashCode();
    }

    public String getSCustom() {
        return sCustom;
    }

    public void setSCustom(String sCustom) {
        this.sCustom = sCustom;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isMicClosed() {
        return micClosed;
    }

    public void setMicClosed(boolean micClosed) {
        this.micClosed = micClosed;
    }

    public boolean isWhiteBoardAccess() {
        return whiteBoardAccess;
    }

    public void setWhiteBoardAccess(boolean whiteBoardAccess) {
        this.whiteBoardAccess = whiteBoardAccess;
    }

    public boolean isCamClosed() {
        return camClosed;
    }

    public void setCamClosed(boolean camClosed) {
        this.camClosed = camClosed;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public boolean isChatBanned() {
        return chatBanned;
    }

    public void setChatBanned(boolean chatBanned) {
        this.chatBanned = chatBanned;
    }

    public String getId() {
        return id;
    }

    /**
     * The hash is derived from id, so changing id while the user sits in a HashSet or is a HashMap
     * key leaves it under the old hash, where lookups no longer find it.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getTrophyCount() {
        return trophyCount;
    }

    public void setTrophyCount(int trophyCount) {
        this.trophyCount = trophyCount;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    @Override
    public String toString() {
        // Every field is printed, strings in single quotes and booleans and trophyCount bare, so a
        // null string shows as 'null'.
        return "UserInfo{" +
                "sCustom='" + sCustom + '\'' +
                ", nickName='" + nickName + '\'' +
                ", micClosed=" + micClosed +
                ", whiteBoardAccess=" + whiteBoardAccess +
                ", camClosed=" + camClosed +
                ", terminalType='" + terminalType + '\'' +
                ", chatBanned=" + chatBanned +
                ", id='" + id + '\'' +
                ", state='" + state + '\'' +
                ", role='" + role + '\'' +
                ", trophyCount=" + trophyCount +
                ", avatar='" + avatar + '\'' +
                ", updated='" + updated + '\'' +
                ", score='" + score + '\'' +
                ", mediaId='" + mediaId + '\'' +
                '}';
    }
}
