/*
 * Holds one mail as the cache and the mail actions see it: its attachments (items, money, point),
 * title and text lines, sender and recipient names and UUID strings, send time, and two states
 * that are stored as integer codes. ReadStatus and TakeOutStatus map between those codes and enum
 * values. updateTime is the version stamp that the mail manager compares before it changes a row.
 * copyFrom lets a cached instance take on newer values in place.
 */
package com.weltalin.auction.gui;

import java.util.List;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

public class MailData {

    /**
     * Read state of a mail, whose codes 0, 1 and 2 are what the status column stores; DELETE marks
     * the row as removed while the row itself stays, so a lookup by key can still return it.
     */
    public enum ReadStatus{
        UNREAD(0),ALREADY_READ(1),DELETE(2);
        private final int code;
        /**
         * Filled in the static block below and not in the constructor, because an enum builds its
         * constants before its other static fields are set, so this map would still be null inside
         * the constructor.
         */
        private static final Map<Integer,ReadStatus> codeLookup = CollectionFactory.newHashMap();
        static {
            for (ReadStatus s : values()){
                codeLookup.put(s.code, s);
            }
        }

        /**
         * Returns null for a code that has no constant, such as 3, and buildMail treats that as an
         * unusable row.
         */
        public static ReadStatus fromCode(int id) {
            return codeLookup.get(id);
        }
        ReadStatus(int id){
            this.code=id;
        }

        public int getCode() {
            return code;
        }

        /**
         * Prints the numeric code, so ALREADY_READ prints as "1" and concatenating a status gives
         * the stored value rather than the name.
         */
        @Override
        public String toString() {
            return Integer.toString(getCode());
        }
    }

    /**
     * Says whether attachments remain: NO (0) means they are still to be taken, and OUT (1) means
     * they were taken or never existed, since a mail sent without items, money or point is stored
     * as OUT.
     */
    public enum TakeOutStatus{
        NO(0),OUT(1);
        private final int code;
        private static final Map<Integer,TakeOutStatus> codeLookup = CollectionFactory.newHashMap();
        static {
            for (TakeOutStatus s : values()){
                codeLookup.put(s.code, s);
            }
        }

        public static TakeOutStatus fromCode(int id) {
            return codeLookup.get(id);
        }
        TakeOutStatus(int id){
            this.code=id;
        }

        public int getCode() {
            return code;
        }

        @Override
        public String toString() {
            return Integer.toString(getCode());
        }
    }

    private List<ItemStack> items;
    private int money;
    private int point;
    private ReadStatus status;
    private String senderUuid;
    private String senderName;
    private long sendTime;
    private String title;
    private TakeOutStatus takeOut;
    private List<String> content;
    private String toName;
    private String toUuid;
    /**
     * Time of the row's last change in milliseconds. Conditional updates match on it to detect
     * that another writer changed the row after it was cached.
     */
    private long updateTime;

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long time) {
        this.updateTime = time;
    }

    /**
     * Starts with empty lists so that the item and content getters are non-null; status and
     * takeOut stay null until they are set.
     */
    public MailData() {
        this.items = CollectionFactory.newArrayList();
        this.content = CollectionFactory.newArrayList();
    }

    /**
     * Copies references only: the items and content lists end up shared with other, not cloned. The
     * receiver keeps its own identity.
     */
    public void copyFrom(MailData other) {
        this.items = other.items;
        this.money = other.money;
        this.point = other.point;
        this.status = other.status;
        this.senderName = other.senderName;
        this.senderUuid = other.senderUuid;
        this.sendTime = other.sendTime;
        this.title = other.title;
        this.takeOut = other.takeOut;
        this.content = other.content;
        this.toName = other.toName;
        this.toUuid = other.toUuid;
        this.updateTime = other.updateTime;
    }


    public List<ItemStack> getItems() {
        return items;
    }

    public void setItems(List<ItemStack> items) {
        this.items = items;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public ReadStatus getStatus() {
        return status;
    }

    public void setStatus(ReadStatus status) {
        this.status = status;
    }

    public String getSenderUuid() {
        return senderUuid;
    }

    public void setSenderUuid(String senderUUID) {
        this.senderUuid = senderUUID;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public TakeOutStatus getTakeOut() {
        return takeOut;
    }

    public void setTakeOut(TakeOutStatus takeOut) {
        this.takeOut = takeOut;
    }

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getToUuid() {
        return toUuid;
    }

    public void setToUuid(String toUUID) {
        this.toUuid = toUUID;
    }
}
