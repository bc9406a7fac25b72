/*
 * Plain holder of one contact's display name, contact ID, photo ID and version. All four are set
 * by the constructor and stay public and mutable. toString joins them as "name : value" pairs
 * separated by commas, and a missing ID prints as null because the IDs are boxed Longs.
 */
package com.tencent.tws.phoneside.notifications.db;

public class ContactInfo {
    public String mDisplayName;
    public Long mContactId;
    public Long mPhotoId;
    public int mVersion;

    public ContactInfo(String displayName, Long contactId, Long photoId, int version) {
        mDisplayName = displayName;
        mContactId = contactId;
        mPhotoId = photoId;
        mVersion = version;
    }
    
    @Override
    public String toString(){
        StringBuffer buffer = new StringBuffer();
        buffer.append("mDisplayName : " + mDisplayName + ",");
        buffer.append("mContactId : " + mContactId + ",");
        buffer.append("mPhotoId : " + mPhotoId + ",");
        buffer.append("mVersion : " + mVersion);
        
        return buffer.toString();
    }
}
