/*
 * Keeps each recipient's mail in a memory cache keyed by player UUID and then by row key, and
 * syncs it with the backup database through tasks queued on the EMAIL dispatcher. Database work
 * and changes to lastUpdateTime therefore run one at a time on that worker. scheduleAutoUpdate
 * loads the rows changed since the last sync, buildMail turns each row into an AuctionRecord, and
 * cacheMail merges it. sendMailRaw inserts a row and caches it at once. markRead,
 * extractAttachments and deleteMail change a row only while its update_time still matches the
 * cached copy or an already-synced time; otherwise they reload the row and retry or stop.
 */
package com.weltalin.auction.gui;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.weltalin.auction.PxAuction;
import com.weltalin.tools.sql.model.DB;
import com.weltalin.tools.sql.model.Model;

import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MailManager {
    /**
     * The outer key is the recipient UUID string and the inner key is each mail's row key. The
     * mail worker writes it, while countUnread, listMails and removeMail use it directly on the
     * caller's thread. Entries with status DELETE are kept out of it.
     */
    private final static Map<String, Map<Integer, AuctionRecord>> cache = CollectionFactory.newConcurrentHashMap();// 缓存邮件记录
    /**
     * End of the last synced window in milliseconds, and 0 after reset makes the next sync read
     * every row. Conditional updates also accept rows whose update_time is at or below this value,
     * because the sync has already read that window into the cache.
     */
    private static long lastUpdateTime;// 上次更新时间

    public static void init() {
    }

    /**
     * The cache and the window are cleared in a task queued before the reload, so the first
     * refresh reads BETWEEN 0 AND now, and an update still running cannot move the window on after
     * the clear.
     */
    public static void reset() {
        TaskDispatcher.submit(new Refreshable() {
            @Override
            public String getName() {
                return "Email Reset";
            }

            @Override
            public void refresh() {
                cache.clear();
                lastUpdateTime = 0;
            }
        }, TaskDispatcher.TaskType.EMAIL);
        // Queued after the clear on the same worker, so the full reload runs only once the cache
        // is empty; setTimers then cancels and restarts the periodic timers from the config.
        scheduleAutoUpdate();
        MailTimers.setTimers(true);
    }

    public static void scheduleCheck() {
        TaskDispatcher.submit(new Refreshable() {
            @Override
            public String getName() {
                return "Email Check Exprice";
            }

            @Override
            public void refresh() {
            }
        }, TaskDispatcher.TaskType.EMAIL);
    }

    /**
     * Merges one loaded row. An entry already cached is removed if the row is now DELETE, or else
     * updated in place through copyFrom, so a record that a queued task holds stays the cached
     * one. A new row is added unless it is DELETE. Merging the same row twice, as sendMailRaw and
     * the next sync do, just refreshes the entry.
     */
    public static void cacheMail(String toUUID, AuctionRecord record) {
        if (!cache.containsKey(toUUID)) {
            cache.put(toUUID, CollectionFactory.newHashMap());
        }
        Map<Integer, AuctionRecord> mails = cache.get(toUUID);
        if (mails.containsKey(record.getModel().getKey())) {
            if (record.getData().getStatus() == MailData.ReadStatus.DELETE) {
                mails.remove(record.getModel().getKey());
            } else {
                mails.get(record.getModel().getKey()).copyFrom(record);
            }
        } else if (record.getData().getStatus() != MailData.ReadStatus.DELETE) {
            mails.put((Integer) record.getModel().getKey(), record);
        }
    }

    /**
     * Counts only the cache, not the database, so a new mail counts only after the next sync or
     * after sendMailRaw caches it; a player with no entry gets 0.
     */
    public static int countUnread(Player player) {
        String id = player.getUniqueId().toString();
        if (!cache.containsKey(id)) {
            return 0;
        }
        int count = 0;
        for (AuctionRecord record : cache.get(id).values()) {
            if (record.getData().getStatus() == MailData.ReadStatus.UNREAD) {
                count++;
            }
        }
        return count;
    }

    public static void updateIcons() {
        AuctionGuiManager.updateEmailIcons();
    }


    public static void scheduleAutoUpdate() {
        TaskDispatcher.submit(new Refreshable() {
            @Override
            public String getName() {
                return "Email Auto Update";
            }

            @Override
            public void refresh() {
                DB db = PxAuction.getInstance().getDbProvider().getBackupDb();
                long now = System.currentTimeMillis();
                // BETWEEN includes both ends, so a row stamped exactly at the previous now is read
                // twice. With runs at 1000 and 6000, the windows are 0..1000 and 1000..6000, and a
                // row updated at 1000 appears in both; cacheMail absorbs this by updating in
                // place.
                List<Model> select = db.where("update_time BETWEEN " + lastUpdateTime + " AND " + now).select();
                for (Model model : select) {
                    AuctionRecord record = buildMail(model);
                    // Rows with unknown codes or bad JSON are skipped, and because the window
                    // moves on they are not read again unless they change.
                    if (record == null) {
                        continue;
                    }
                    String toUUID = record.getData().getToUuid();
                    cacheMail(toUUID, record);
                }
                // Moves the window only after every row is merged. If the query or a merge throws,
                // lastUpdateTime stays where it was and the next run reads the same range again.
                lastUpdateTime = now;
            }
        }, TaskDispatcher.TaskType.EMAIL);
    }


    /**
     * A player with no cache entry gets an empty one added, so the call returns an empty list.
     */
    public static List<AuctionRecord> listMails(Player player) {
        String id = player.getUniqueId().toString();
        if (!cache.containsKey(id)) {
            cache.put(id, CollectionFactory.newHashMap());
        }
        return CollectionFactory.copyOfArrayList(cache.get(player.getUniqueId().toString()).values());
    }


    public static void openMailbox(Player player) {
        AuctionGuiManager.openMailbox(player);
    }

    /**
     * Drops the entry from this player's cache only and leaves the row untouched; it returns false
     * when the player has no entry or the key is absent.
     */
    public static boolean removeMail(Player player, AuctionRecord record) {
        if (!cache.containsKey(player.getUniqueId().toString())) {
            return false;
        }
        if (cache.get(player.getUniqueId().toString()).remove(record.getModel().getKey()) != null) {
            return true;
        }
        return false;
    }

    /**
     * Turns a row into an AuctionRecord, or returns null when its status or take_out code is
     * unknown or when its additional or content column fails to parse as JSON.
     */
    private static AuctionRecord buildMail(Model model) {
        MailData.ReadStatus status = MailData.ReadStatus.fromCode(model.getInt("status"));
        if (status == null) {
            return null;
        }
        MailData.TakeOutStatus takeOut = MailData.TakeOutStatus.fromCode(model.getInt("take_out"));
        if (takeOut == null) {
            return null;
        }
        List<ItemStack> items = CollectionFactory.newArrayList();
        List<String> content = CollectionFactory.newArrayList();
        int money = 0;
        int point = 0;
        JsonObject json = null;
        JsonArray contentJson = null;
        try {
            // additional holds an object with optional items, money and point keys, and content
            // holds an array of strings, in the form that sendMail and sendMailRaw write them.
            json = (JsonObject) new JsonParser().parse(model.getString("additional"));
            contentJson = (JsonArray) new JsonParser().parse(model.getString("content"));
        } catch (JsonSyntaxException e) {
            return null;
        }

        for (JsonElement je : contentJson) {
            content.add(je.getAsString());
        }

        if (json.has("items")) {
            JsonArray jsonItems = (JsonArray) json.get("items");
            for (JsonElement je : jsonItems) {
                // Each item is a Mojangson string. Items that decode to null or to AIR are
                // dropped, so a mail can list fewer items than were stored.
                ItemStack item = MojangsonUtil.fromMojangson(je.getAsString());
                if (item != null && item.getType() != Material.AIR) {
                    items.add(item);
                }
            }
        }
        // A missing money or point key leaves 0, which extraction treats as nothing to pay.
        if (json.has("money")) {
            money = json.get("money").getAsInt();
        }
        if (json.has("point")) {
            point = json.get("point").getAsInt();
        }

        MailData data = new MailData();

        data.setItems(items);
        data.setMoney(money);
        data.setPoint(point);
        data.setStatus(status);
        data.setTakeOut(takeOut);
        data.setContent(content);
        data.setUpdateTime(model.getLong("update_time"));
        data.setSendTime(model.getLong("send_time"));
        data.setSenderName(model.getString("send_player_name"));
        data.setSenderUuid(model.getString("send_player_uuid"));
        data.setToName(model.getString("player_name"));
        data.setToUuid(model.getString("player_uuid"));
        data.setTitle(model.getString("title"));

        return new AuctionRecord(model, data);
    }

    /**
     * Sends with the fixed sender values shown, for mail that no player sends.
     */
    public static void sendMail(String toName, String toUUID, String title, List<String> content, List<ItemStack> items, int money, int point, ActionCallback sendBack, ActionCallback sendFail) {
        sendMail("", "console", toName, toUUID, title, content, items, money, point, sendBack, sendFail);
    }

    public static void sendMail(String senderName, String senderUUID, String toName, String toUUID, String title, List<String> content, List<ItemStack> items, int money, int point, ActionCallback sendBack, ActionCallback sendFail) {
        JsonObject json = new JsonObject();
        // Any item or any positive money or point counts as an attachment; for example, no items,
        // money 0 and point 5 gives true. A mail without an attachment is stored with take_out
        // OUT, so there is nothing to extract.
        boolean hasAdd = !items.isEmpty() || money > 0 || point > 0;
        JsonArray jsonItems = new JsonArray();
        if (!items.isEmpty()) {
            for (ItemStack item : items) {
                jsonItems.add(new JsonPrimitive(MojangsonUtil.toMojangson(item)));
            }
        }
        // All three keys are written even when they are empty or zero, so buildMail always finds
        // them in mail sent this way.
        json.add("items", jsonItems);
        json.addProperty("money", money);
        json.addProperty("point", point);

        sendMailRaw(senderName, senderUUID, toName, toUUID, title, content, hasAdd, json.toString(), sendBack, sendFail);
    }

    public static void sendMailRaw(String senderName, String senderUUID, String toName, String toUUID, String title, List<String> content, boolean hasAdd, String additional, ActionCallback sendBack, ActionCallback sendFail) {
        TaskDispatcher.submit(new Refreshable() {
            @Override
            public String getName() {
                return "Email Send";
            }

            @Override
            public void refresh() {
                DB db = PxAuction.getInstance().getDbProvider().getBackupDb();
                JsonArray jsonContent = new JsonArray();
                // A null content list is stored as an empty JSON array, which buildMail reads back
                // as no lines.
                if (content != null) {
                    for (String s : content) {
                        jsonContent.add(new JsonPrimitive(s));
                    }
                }
                long now = System.currentTimeMillis();

                // send_time and update_time share one timestamp. The next sync's window therefore
                // covers the new row, and that sync reads the row again and merges it over the
                // cached copy.
                Model insert = db.set("send_time", now)
                        .set("player_name", toName)
                        .set("player_uuid", toUUID)
                        .set("update_time", now)
                        .set("title", title)
                        .set("content", jsonContent.toString())
                        .set("additional", additional)
                        .set("take_out", hasAdd ? MailData.TakeOutStatus.NO.getCode() : MailData.TakeOutStatus.OUT.getCode())
                        .set("send_player_name", senderName)
                        .set("send_player_uuid", senderUUID)
                        .set("status", MailData.ReadStatus.UNREAD.getCode()).insert();

                // A null insert result counts as failure: sendFail runs and nothing is cached.
                if (insert == null) {
                    if (sendFail != null) {
                        sendFail.run();
                    }
                    return;
                }

                AuctionRecord record = buildMail(insert);
                if (record == null) {
                    if (sendFail != null) {
                        sendFail.run();
                    }
                    return;
                }
                // Caching right away lets the recipient see the mail before the next sync. Both
                // callbacks run on the mail worker thread.
                cacheMail(toUUID, record);

                if (sendBack != null) {
                    sendBack.run();
                }
            }
        }, TaskDispatcher.TaskType.EMAIL);
    }

    /**
     * Gives the attachments of record to the player after marking the row as taken. back runs
     * after a successful extraction or when the mail turns out to be deleted; done runs when the
     * attachments were already taken. An offline player or an unresolved conflict ends the task
     * with no callback.
     */
    public static void extractAttachments(final Player player, final AuctionRecord record, MailCallback back, MailCallback done) {
        // These checks answer at once from the cached state on the caller's thread. The queued
        // task repeats the taken check, because a task queued before it may have changed the
        // record.
        if (record.getData().getTakeOut() == MailData.TakeOutStatus.OUT) {
            MessageUtil.send(player, "附件已经取出过了");
            if (done != null) {
                done.onSuccess(player);
            }
            return;
        }

        if (record.getData().getStatus() == MailData.ReadStatus.DELETE) {
            MessageUtil.send(player, "该邮件已经被删除了");
            if (back != null) {
                back.onSuccess(player);
            }
            return;
        }

        TaskDispatcher.submit(new Refreshable() {
            @Override
            public String getName() {
                return "Email  Extract Additional";
            }

            @Override
            public void refresh() {
                if (!player.isOnline()) {
                    return;
                }

                if (record.getData().getTakeOut() == MailData.TakeOutStatus.OUT) {
                    MessageUtil.send(player, "附件已经取出过了");
                    if (done != null) {
                        done.onSuccess(player);
                    }
                    return;
                }

                long now = System.currentTimeMillis();
                DB db = PxAuction.getInstance().getDbProvider().getBackupDb();
                // only updates the row if it has not changed since it was cached
                int save = db
                        .set("take_out", MailData.TakeOutStatus.OUT.getCode())
                        .set("update_time", now)
                        .where(db.getKey().getName(), "=", record.getModel().getKey())
                        .where("take_out", "=", MailData.TakeOutStatus.NO.getCode())
                        .where("status", "!=", MailData.ReadStatus.DELETE.getCode())
                        .where("(update_time = " + record.getData().getUpdateTime() +
                                " OR update_time <= " + lastUpdateTime + ")")
                        .save();

                // No row matched, so the row is reloaded by key to find out why; a missing row, or
                // one that is now DELETE, is dropped from the cache and reported as deleted.
                if (save != 1) {
                    Model find = db.find(record.getModel().getKey());
                    if (find == null) {
                        MessageUtil.send(player, "该邮件已经被删除了");
                        removeMail(player, record);
                        if (back != null) {
                            back.onSuccess(player);
                        }
                        return;
                    }
                    AuctionRecord newRecord = buildMail(find);
                    if (newRecord.getData().getStatus() == MailData.ReadStatus.DELETE) {
                        MessageUtil.send(player, "该邮件已经被删除了");
                        removeMail(player, record);
                        if (back != null) {
                            back.onSuccess(player);
                        }
                        return;
                    }
                    // The row changed after it was cached, so its values are adopted and the
                    // method starts over, which rechecks the record and queues a new task at the
                    // end of the queue.
                    if (newRecord.getData().getUpdateTime() != record.getData().getUpdateTime()) {
                        record.copyFrom(newRecord);
                        extractAttachments(player, record, back, done);
                        return;
                    } else if (newRecord.getData().getTakeOut() != MailData.TakeOutStatus.NO) {
                        MessageUtil.send(player, "该邮件的附件已经被取出了");
                        record.copyFrom(newRecord);
                        if (done != null) {
                            done.onSuccess(player);
                        }
                        return;
                    }
                    return;
                } else {
                    // Mirrors the stored change locally, so the cached update_time again matches
                    // the row.
                    record.getData().setTakeOut(MailData.TakeOutStatus.OUT);
                    record.getData().setUpdateTime(now);
                }

                // Rewards are given only after the conditional update succeeds, and only one
                // update can flip take_out from NO to OUT, so two extractions of the same mail
                // cannot both pay out.
                int money = record.getData().getMoney();
                int point = record.getData().getPoint();
                List<ItemStack> items = record.getData().getItems();
                if (!items.isEmpty()) {
                    InventoryHelper.giveItems(player, items.toArray(new ItemStack[items.size()]));
                }
                if (money > 0) {
                    VaultCurrency instance = VaultCurrency.getInstance();
                    // A failed deposit is only reported to the player; the row stays OUT, so the
                    // amount cannot be taken again.
                    if (!instance.deposit(player, money)) {
                        MessageUtil.send(player, "取出附件 {0} 失败,截图至管理员,经济插件出现问题", money + instance.getDisplayName());
                    }
                }
                if (point > 0) {
                    PointHandler instance = PointHandler.getInstance();
                    if (!instance.deposit(player, point)) {
                        MessageUtil.send(player, "取出附件 {0} 失败,截图至管理员,点券插件出现问题", point + instance.getDisplayName());
                    }
                }

                MessageUtil.send(player, "附件取出成功");
                if (back != null) {
                    back.onSuccess(player);
                }
            }
        }, TaskDispatcher.TaskType.EMAIL);
    }

    /**
     * Sets an UNREAD mail to ALREADY_READ with the same kind of conditional update as extraction,
     * without messages or callbacks. A changed row is adopted and the method is retried.
     */
    public static void markRead(final Player player, final AuctionRecord record) {
        if (record.getData().getStatus() != MailData.ReadStatus.UNREAD) {
            return;
        }
        TaskDispatcher.submit(new Refreshable() {
            @Override
            public String getName() {
                return "Email Read";
            }

            @Override
            public void refresh() {
                if (!player.isOnline()) {
                    return;
                }
                if (record.getData().getStatus() != MailData.ReadStatus.UNREAD) {
                    return;
                }

                long now = System.currentTimeMillis();
                DB db = PxAuction.getInstance().getDbProvider().getBackupDb();
                // only updates the row if it has not changed since it was cached
                int save = db
                        .set("status", MailData.ReadStatus.ALREADY_READ.getCode())
                        .set("update_time", now)
                        .where(db.getKey().getName(), "=", record.getModel().getKey())
                        .where("status", "=", MailData.ReadStatus.UNREAD.getCode())
                        .where("(update_time = " + record.getData().getUpdateTime() +
                                " OR update_time <= " + lastUpdateTime + ")")
                        .save();

                if (save != 1) {
                    Model model = db.find(record.getModel().getKey());
                    if (model == null) {
                        removeMail(player, record);
                        return;
                    }
                    AuctionRecord newRecord = buildMail(model);
                    // A differing update_time means the row moved on; after the row is adopted,
                    // the retry returns at once if the mail is no longer UNREAD.
                    if (record.getData().getUpdateTime() != newRecord.getData().getUpdateTime()) {
                        record.copyFrom(newRecord);
                        markRead(player, record);
                    } else {
                        record.copyFrom(newRecord);
                        if (newRecord.getData().getStatus() != MailData.ReadStatus.UNREAD) {

                        }
                    }
                } else {
                    record.getData().setStatus(MailData.ReadStatus.ALREADY_READ);
                    record.getData().setUpdateTime(now);
                }
            }
        }, TaskDispatcher.TaskType.EMAIL);
    }

    /**
     * Marks the row DELETE and drops it from the cache. done runs on success and whenever the mail
     * turns out to be deleted already.
     */
    public static void deleteMail(final Player player, final AuctionRecord record, MailCallback done) {
        if (record.getData().getStatus() == MailData.ReadStatus.DELETE) {
            MessageUtil.send(player, "该邮件已经删除了");
            if (done != null) {
                done.onSuccess(player);
            }
            return;
        }
        TaskDispatcher.submit(new Refreshable() {
            @Override
            public String getName() {
                return "Email Delete";
            }

            @Override
            public void refresh() {
                if (record.getData().getStatus() == MailData.ReadStatus.DELETE) {
                    MessageUtil.send(player, "该邮件已经删除了");
                    if (done != null) {
                        done.onSuccess(player);
                    }
                    return;
                }
                long now = System.currentTimeMillis();
                DB db = PxAuction.getInstance().getDbProvider().getBackupDb();
                // only updates the row if it has not changed since it was cached
                int save = db
                        .set("status", MailData.ReadStatus.DELETE.getCode())
                        .set("update_time", now)
                        .where(db.getKey().getName(), "=", record.getModel().getKey())
                        .where("status", "=", MailData.ReadStatus.ALREADY_READ.getCode())
                        .where("(update_time = " + record.getData().getUpdateTime() +
                                " OR update_time <= " + lastUpdateTime + ")")
                        .save();

                // The update matches only ALREADY_READ rows, so no row changes for an UNREAD mail;
                // the reload then finds the same update_time, and the task ends without a message
                // or callback.
                if (save != 1) {
                    Model find = db.find(record.getModel().getKey());
                    if (find == null) {
                        MessageUtil.send(player, "该邮件已经被删除了");
                        removeMail(player, record);
                        if (done != null) {
                            done.onSuccess(player);
                        }
                        return;
                    }
                    AuctionRecord newRecord = buildMail(find);
                    if (newRecord.getData().getStatus() == MailData.ReadStatus.DELETE) {
                        MessageUtil.send(player, "该邮件已经被删除了");
                        removeMail(player, record);
                        if (done != null) {
                            done.onSuccess(player);
                        }
                        return;
                    }
                    // Only a changed row is retried, and any other mismatch ends here without a
                    // message.
                    if (newRecord.getData().getUpdateTime() != record.getData().getUpdateTime()) {
                        record.copyFrom(newRecord);
                        deleteMail(player, record, done);
                    }
                    return;
                } else {
                    record.getData().setStatus(MailData.ReadStatus.DELETE);
                    record.getData().setUpdateTime(now);
                }
                // The entry is removed from the cache of the record's recipient, found by its
                // toUuid, not by the acting player's UUID.
                String toUUID = record.getData().getToUuid();
                if (cache.containsKey(toUUID)) {
                    cache.get(toUUID).remove(record.getModel().getKey());
                }
                MessageUtil.send(player, "邮件删除成功 {0}", record.getData().getTitle());
                if (done != null) {
                    done.onSuccess(player);
                }
            }
        }, TaskDispatcher.TaskType.EMAIL);
    }


}
