/*
 * Keeps an in-memory cache of auction listings in step with a database table, and runs every
 * listing, purchase and delisting against both. Plugins register article types, currencies,
 * classification filters and categories in static maps. reload reads the config and queues tasks
 * that rebuild the classification rules and load the cache from rows in normal status. Listing,
 * buying and delisting each run as tasks submitted to TaskDispatcher; they write the row with a
 * conditional update keyed on update_time, then patch the shared items map. scheduleAutoUpdate
 * pulls rows changed since lastUpdateTime into the same map. Rows whose article or currency type
 * is not registered when they are parsed are skipped.
 */
package com.weltalin.auction.gui;

import com.weltalin.auction.PxAuction;
import com.weltalin.tools.sql.model.DB;
import com.weltalin.tools.sql.model.Model;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class Auction {
    /**
     * Lifecycle state read through getState. reload's load task sets LOADING while the cache is
     * rebuilt and NORMAL when it is done; activate, close and enterMaintenance switch it by hand.
     */
    public enum State {
        MAINTAIN,//维护模式
        NORMAL,//正常行为
        CLOSE,//完全关闭行为
        LOADING,//加载中
    }

    /**
     * Registered article types keyed by type name. parseItem looks up each row's article_type
     * column here, so a row whose type is absent is skipped.
     */
    private static final Map<String, ArticleType> articleTypes;
    /**
     * Name of the plugin that registered each article type, written alongside articleTypes on
     * every registration.
     */
    private static final Map<String, String> articleTypePlugins;

    /**
     * Registered currencies keyed by id. parseItem matches them against the currency_type column.
     */
    private static final Map<String, Currency> currencyTypes;
    /**
     * Name of the plugin that registered each currency id.
     */
    private static final Map<String, String> currencyTypePlugins;

    /**
     * Cache of live listings keyed by the table's integer primary key, shared by the dispatched
     * tasks and by callers of getAllItems. It is built as a concurrent map.
     */
    private static final Map<Integer, ArticleRecord> items;
    /**
     * Classification filters keyed by filter name. The keys in a classification's config must name
     * entries here.
     */
    private static final Map<String, Filter> validators;

    /**
     * Categories keyed by name in a linked map, whose iteration order sets the cycling order of
     * nextCategory.
     */
    private static final Map<String, Category> categories;

    /**
     * Maps each classification name to its rule set. reload rebuilds it from
     * classification-expression.
     */
    private static final Map<String, ArticleTypeEntry> classifications;

    /**
     * Decides which callback method purchase calls: onFailure when true, onSuccess when false.
     */
    private static boolean fastMode;
    /**
     * Listing cap per permission node, rebuilt by reload. A blank key applies to every player, and
     * -1 means no cap.
     */
    private static final Map<String, Integer> upperLimits;

    /**
     * The synchronous part updates fastMode and the caps at once. Classifications and the listing
     * cache are rebuilt later by two queued tasks, so right after return the old classifications
     * and items may still be in place.
     */
    public static void reload() {
        BukkitConfig config = ConfigManager.getConfig();
        fastMode = config.getBooleanOrDefault("base.fast-mode", false);
        AuctionScheduler.schedule(true);

        upperLimits.clear();
        BukkitConfig upperAmountConfig = config.getSubConfig("base.upper-amount");
        // Each group under base.upper-amount adds one permission-to-amount pair. Two groups with
        // the same permission leave only the later one, and a group without a permission lands
        // under the blank key, which applies to everyone. Example: default{amount 5} and
        // vip{permission x.vip, amount 20} give {"":5, "x.vip":20}.
        for (String group : upperAmountConfig.getKeys(false)) {
            String permission = upperAmountConfig.getStringOrDefault(group + ".permission", "");
            int amount = upperAmountConfig.getIntOrDefault(group + ".amount", 0);
            upperLimits.put(permission, amount);
        }

        // Until the load task below sets it again, any auto-update run reads every row whose
        // update_time is 0 or later.
        lastUpdateTime = 0;

        TaskDispatcher.submit(new Refreshable() {
            @Override
            public void refresh() {
                classifications.clear();
                BukkitConfig expressionConfig = config.getSubConfig("classification-expression");
                // Each key under classification-expression becomes one classification, whose
                // sub-config maps filter names to filter text.
                for (String key : expressionConfig.getKeys(false)) {
                    ArticleTypeEntry entry = new ArticleTypeEntry(key, expressionConfig.getSubConfig(key));
                    classifications.put(key, entry);
                }
            }

            @Override
            public String getName() {
                return "Classifcation Reload";
            }
        });

        // Second task: rebuilds the listing cache. While it runs, state is LOADING and activate
        // refuses.
        TaskDispatcher.submit(new Refreshable() {//刷新拍卖行
            @Override
            public void refresh() {
                items.clear();
                long start = System.currentTimeMillis();
                state = State.LOADING;
                // Kept in seconds as configured, default 86400 (one day). upperArticle multiplies
                // the config value by 1000 itself, and getShelfTime returns this raw value.
                shelfTime = config.getLongOrDefault("base.shelf-time", 86400L);
                DB db = PxAuction.getInstance().getDbProvider().getMainDb();
                // Only rows in normal status are loaded. Sold rows stay in the table but never
                // enter the cache.
                List<Model> select = db.where("status", "=", Article.ArticleStatus.NORMAl.getId()).select();
                // The sync point is taken just after the select, so scheduleAutoUpdate later
                // fetches rows whose update_time is at or after this moment.
                lastUpdateTime = System.currentTimeMillis();

                int nullTypeAmount = 0;
                for (Model model : select) {
                    ArticleRecord record = parseItem(model);
                    // Rows with an unregistered article or currency type are counted as failures
                    // and left in the table untouched.
                    if (record == null) {
                        nullTypeAmount++;
                        continue;
                    }
                    // Only rows with time left and stock above zero are cached. The rest are
                    // delisted as the console, which gives any remaining stock back to a
                    // non-console seller. Example: remaining time 0 with amount 3 is delisted, and
                    // the 3 units go back to the seller.
                    if (record.getHandle().getRemainingTime() > 0 && record.getHandle().getAmount() > 0) {
                        items.put((Integer) model.getKey(), record);
                    } else {
                        lowerShelf(Bukkit.getConsoleSender(), record, null, null);
                    }
                }
                MessageUtil.format("商品已经载入完毕,总共数量: {0}  载入失败数量: {1}, 耗时: {2} 毫秒", items.size(), nullTypeAmount, System.currentTimeMillis() - start);
                // Sets NORMAL unconditionally, even if the state was CLOSE or MAINTAIN before
                // reload.
                state = State.NORMAL;
            }

            @Override
            public String getName() {
                return "Auction Reload All Data";
            }
        });
    }

    static {
        articleTypes = CollectionFactory.newHashMap();
        articleTypePlugins = CollectionFactory.newHashMap();

        currencyTypes = CollectionFactory.newHashMap();
        currencyTypePlugins = CollectionFactory.newHashMap();

        items = CollectionFactory.newConcurrentHashMap();
        validators = CollectionFactory.newHashMap();
        fastMode = false;

        categories = CollectionFactory.newLinkedHashMap();
        classifications = CollectionFactory.newHashMap();

        upperLimits = CollectionFactory.newHashMap();
    }

    /**
     * A filter registered under an existing name replaces the earlier one.
     */
    public static void registerValidator(Plugin plugin, Filter filter) {
        validators.put(filter.getName(), filter);
    }

    public static boolean isFastMode() {
        return fastMode;
    }

    /**
     * Returns the enabled category after current, wrapping to the first. Returns null when none is
     * enabled. Returns the first when current is null or not among the enabled ones, since indexOf
     * gives -1 and next becomes 0. Example: enabled [A,B,C] with current C gives index 2; 3 >= 3,
     * so A.
     */
    public static Category nextCategory(Category current) {
        List<Category> available = CollectionFactory.newArrayList();
        for (Category category : categories.values()) {
            if (category.isEnabled()) {
                available.add(category);
            }
        }
        if (available.isEmpty()) {
            return null;
        }
        if (current == null) {
            return available.get(0);
        }
        int indexOf = available.indexOf(current);
        int next = indexOf + 1 >= available.size() ? 0 : indexOf + 1;
        return available.get(next);
    }

    /**
     * A classification matches only when every filter named in its config is registered and
     * accepts the object with that key's text. An unknown filter name logs and fails just that
     * classification. A classification whose config has no keys has no filter to fail, so it
     * matches everything. Example: {weapon: {material: SWORD, lore: x}} matches only if both the
     * material and lore filters pass.
     */
    public static Set<String> matchClassifications(ArticleType type, Object object) {
        Set<String> matched = CollectionFactory.newHashSet();
        for (Map.Entry<String, ArticleTypeEntry> entry : classifications.entrySet()) {
            ArticleTypeEntry typeEntry = entry.getValue();
            String classType = entry.getKey();
            if (matched.contains(classType)) {
                continue;
            }
            BukkitConfig config = typeEntry.getConfig();
            boolean allMatch = true;
            // The first failing filter ends the loop, so later filters of the same classification
            // are not called.
            for (String filterName : config.getKeys(false)) {
                if (!validators.containsKey(filterName)) {
                    MessageUtil.format("{0} 下的分类验证类型 {1} 不存在或者未注册,此次验证将不通过", typeEntry.getType(), filterName);
                    allMatch = false;
                    break;
                }
                Filter filter = validators.get(filterName);
                String text = config.getString(filterName);
                if (!filter.matches(type, object, text)) {
                    allMatch = false;
                    break;
                }
            }
            if (allMatch) {
                matched.add(classType);
            }
        }
        return matched;
    }

    public static List<ArticleRecord> searchPlayerItems(Player player, List<Set<String>> allSearch, String searchStr) {
        List<ArticleRecord> allItems = getAllItems();
        // Players with neither lowershelf.all nor admin see only rows whose seller UUID string
        // equals their own. Console listings carry consoleName, so they never match a player.
        if (!player.hasPermission("pxauction.lowershelf.all") && !player.hasPermission("pxauction.admin")) {
            List<ArticleRecord> ownItems = CollectionFactory.newArrayList();
            for (ArticleRecord record : allItems) {
                if (record.getHandle().getShelfPlayerUUID().equals(player.getUniqueId().toString())) {
                    ownItems.add(record);
                }
            }
            allItems = ownItems;
        }
        return filterItems(allItems, allSearch, searchStr);
    }

    /**
     * searchSets act as an AND of OR-groups: a record passes when each set has at least one name
     * in the record's type set. Example: [{sword, axe}, {rare}] keeps a record typed {axe, rare}
     * (count 2 equals size 2) and drops one typed {axe} (count 1). An empty set in the list never
     * counts, so it drops every record.
     */
    private static List<ArticleRecord> filterItems(List<ArticleRecord> items, List<Set<String>> searchSets, String text) {
        List<ArticleRecord> result = items;
        // With null or empty searchSets, the input list is passed on as is.
        if (searchSets != null && !searchSets.isEmpty()) {
            result = CollectionFactory.newArrayList();
            for (ArticleRecord record : items) {
                Set<String> matchesType = record.getHandle().getTypeSet();
                int matchCount = 0;
                for (Set<String> searchSet : searchSets) {
                    for (String typeName : searchSet) {
                        if (matchesType.contains(typeName)) {
                            matchCount++;
                            // Breaking here means each group adds at most one to the count,
                            // however many of its names match.
                            break;
                        }
                    }
                }
                if (matchCount == searchSets.size()) {
                    result.add(record);
                }
            }
        }
        // The text filter is a case-sensitive substring test on describeItem. Null or blank text
        // skips it.
        if (text != null && text.trim().length() > 0) {
            List<ArticleRecord> textMatches = CollectionFactory.newArrayList();
            for (ArticleRecord record : result) {
                String name = record.getHandle().describeItem();
                if (name.contains(text)) {
                    textMatches.add(record);
                }
            }
            result = textMatches;
        }
        return result;
    }

    public static List<ArticleRecord> getAllItems() {
        // Returns a snapshot list, so callers can iterate and filter it while tasks change the
        // map.
        return CollectionFactory.copyOfArrayList(items.values());
    }

    public static List<ArticleRecord> searchItems(List<Set<String>> searchSets, String text) {
        return filterItems(getAllItems(), searchSets, text);
    }

    public static List<ArticleRecord> searchItemsByClass(List<Set<String>> searchSets) {
        return searchItems(searchSets, null);
    }

    public static List<ArticleRecord> listAllItems() {
        return searchItemsByClass(null);
    }

    private Auction() {
    }

    /**
     * Starts as LOADING until reload's load task finishes.
     */
    private static State state = State.LOADING;
    /**
     * Stored as both seller name and seller UUID for listings made by non-players. purchase and
     * lowerShelf compare against it to skip paying the seller or returning goods.
     */
    public static final String consoleName = "console";

    /**
     * Configured shelf time in seconds; 0 until reload's load task runs.
     */
    private static long shelfTime = 0;
    /**
     * Wall-clock ms of the last table sync. scheduleAutoUpdate reads forward from it, and
     * purchase's conditional update accepts rows whose update_time is no later than it.
     */
    private static long lastUpdateTime;

    public static long getShelfTime() {
        return shelfTime;
    }

    public static State getState() {
        return state;
    }

    /**
     * Returns false and changes nothing while loading. From any other state, CLOSE and MAINTAIN
     * included, it sets NORMAL.
     */
    public static boolean activate() {
        if (state == State.LOADING) {
            return false;
        }
        state = State.NORMAL;
        return true;
    }

    public static void close() {
        state = State.CLOSE;
    }

    public static void enterMaintenance() {
        state = State.MAINTAIN;
    }

    public static void registerCategory(Plugin plugin, Category category) {
        categories.put(category.getName(), category);
    }

    /**
     * Re-registering an id replaces the currency and its plugin name. Records already built keep
     * the currency object they were given.
     */
    public static void registerCurrencyType(Plugin plugin, Currency currencyType) {
        currencyTypes.put(currencyType.getId(), currencyType);
        currencyTypePlugins.put(currencyType.getId(), plugin.getName());
    }

    public static void registerArticleType(Plugin plugin, ArticleType articleType) {
        articleTypes.put(articleType.getTypeName(), articleType);
        articleTypePlugins.put(articleType.getTypeName(), plugin.getName());
    }

    public static boolean isAdmin(Player player) {
        return player.hasPermission("pxauction.admin");
    }

    /**
     * Returns -1 for unlimited; otherwise the largest amount among entries whose permission is
     * blank or held. A player matching nothing gets 0. Example: {"":3, "vip":10, "staff":-1} gives
     * a vip 10, staff -1 and anyone else 3.
     */
    public static int getUpperLimit(Player player) {
        if (isAdmin(player)) {
            return -1;
        }

        int max = 0;
        for (Map.Entry<String, Integer> entry : upperLimits.entrySet()) {
            String permission = entry.getKey();
            if (permission.trim().length() == 0 || player.hasPermission(permission)) {
                // Any matching -1 returns at once, whatever larger amounts were already seen.
                if (entry.getValue() == -1) {
                    return -1;
                }
                max = max > entry.getValue() ? max : entry.getValue();
            }
        }
        return max;
    }


    public static boolean canUpperMore(Player player) {
        int maxUpperAmount = getUpperLimit(player);
        // True when unlimited or when the listing count is strictly below the cap, so a cap of 0
        // always refuses. Example: cap 5 with 5 listed gives false.
        return maxUpperAmount == -1 ? true : maxUpperAmount > countPlayerItems(player.getUniqueId().toString());
    }

    public static int countPlayerItems(String upperUUID) {
        int count = 0;
        // With auto-update-time at or below 0, it counts every cached row of the seller, expired
        // or not. Otherwise it counts table rows in normal status whose end time is still in the
        // future and whose amount is above 0.
        if (ConfigManager.getConfig().getIntOrDefault("base.auto-update-time", 10) <= 0) {
            for (ArticleRecord record : items.values()) {
                if (upperUUID.equals(record.getHandle().getShelfPlayerUUID())) {
                    count++;
                }
            }
            return count;
        } else {
            DB db = PxAuction.getInstance().getDbProvider().getMainDb();
            long now = System.currentTimeMillis();
            List<Model> select = db.where("status", "=", Article.ArticleStatus.NORMAl.getId())
                    .where("time", ">", now)
                    .where("player_uuid", "=", upperUUID)
                    .where("amount", ">", 0)
                    .select();
            return select.size();
        }
    }

    /**
     * Builds an article from one row. Returns null for a null row or an unregistered article or
     * currency type, and callers treat null as a failed parse.
     */
    private static ArticleRecord parseItem(Model model) {
        if (model == null) {
            return null;
        }
        String artType = model.getString("article_type");
        if (!articleTypes.containsKey(artType)) {
            //未注册的文章类型啊
            return null;
        }
        String currencyTypeStr = model.getString("currency_type");
        if (!currencyTypes.containsKey(currencyTypeStr)) {
            //未注册的货币类型啊
            return null;
        }
        int money = model.getInt("money");
        int amount = model.getInt("amount");
        int initialAmount = model.getInt("initial_amount");
        String data = model.getString("data");
        String match = model.getString("classification_list");
        long time = model.getLong("time");
        String name = model.getString("player_name");
        String uuid = model.getString("player_uuid");
        long updateTime = model.getLong("update_time");
        Article.ArticleStatus status = Article.ArticleStatus.fromId(model.getInt("status"));

        ArticleType articleType = articleTypes.get(artType);
        Currency currencyType = currencyTypes.get(currencyTypeStr);
        Article article = new Article(articleType, currencyType, status);
        // initial_amount becomes the quantity and amount the current stock. upperArticle sets both
        // to the listed amount; purchase lowers only amount.
        article.setQuantity(initialAmount);
        article.setMoney(money);
        article.setShelfPlayerUUID(uuid);
        article.setShelfPlayerName(name);
        article.setShelfTime(time);
        article.setShelfPlayerName(name);
        article.setShelfPlayerUUID(uuid);
        article.setUpdateTime(updateTime);
        article.setAmount(amount);
        // deserialize receives the article with its other fields already set.
        article.setItem(articleType.deserialize(article, data));
        // The record keeps the row, so later updates can address it by its key.
        ArticleRecord record = new ArticleRecord(article, model);
        record.setModel(model);
        Set<String> createList = CollectionFactory.newHashSet();
        // Classification names are comma-separated. An empty column gives a set holding one empty
        // string, because String.split on "" returns a single empty element.
        for (String s : match.split(",")) {
            createList.add(s);
        }
        article.setTypes(createList);
        return record;
    }


    /**
     * Submits a task that walks a snapshot and delists, as the console, every cached listing with
     * no stock or no time left. Each delisting is queued as its own task.
     */
    public static void scheduleShelfCheck() {
        TaskDispatcher.submit(new Refreshable() {
            @Override
            public String getName() {
                return "Auction Auto Check Shelf Data";
            }

            @Override
            public void refresh() {
                for (ArticleRecord record : getAllItems()) {
                    if (record.getHandle().getAmount() <= 0 || record.getHandle().getRemainingTime() <= 0) {
                        lowerShelf(Bukkit.getConsoleSender(), record);
                    }
                }
            }
        });
    }

    /**
     * Submits a task that reads rows whose update_time lies between lastUpdateTime and now, both
     * ends included by SQL BETWEEN, and merges them into the cache. A row written at exactly the
     * old now is read again on the next run, where copyFrom simply repeats.
     */
    public static void scheduleAutoUpdate() {
        TaskDispatcher.submit(new Refreshable() {
            @Override
            public void refresh() {
                long now = System.currentTimeMillis();
                DB db = PxAuction.getInstance().getDbProvider().getMainDb();
                List<Model> select = db.where("update_time between " + lastUpdateTime + " and " + now).select();
                // With auto-filter-old true, rows that fail to parse are skipped silently.
                // Otherwise each one is logged, and the help text below is printed once per run.
                boolean filter = ConfigManager.getConfig().getBooleanOrDefault("base.auto-filter-old", false);
                boolean msg = false;
                Map<Integer, ArticleRecord> changed = CollectionFactory.newHashMap();
                for (Model model : select) {
                    ArticleRecord record = parseItem(model);
                    if (record == null) {
                        if (!filter) {
                            MessageUtil.format("从数据库自动更新数据时, 商品数据读取失败, 请自行检查商品类型或者货币类型, 数据库主键ID: {0}", model.getKey());
                            msg = true;
                        }
                    } else {
                        changed.put((Integer) record.getModel().getKey(), record);
                    }
                }
                if (msg) {
                    MessageUtil.format("以下解决办法:");
                    MessageUtil.format("1.如果由于删除附属插件导致的,并且后期会继续重新添加该插件,可在config.yml内将auto-filter-old设置成true以过滤该信息");
                    MessageUtil.format("2.添加删除的附属插件,将所有对应的物品都下架,并取出,然后删除附属插件即可");
                    MessageUtil.format("3.在数据库查看内容并手动恢复之后,再删除数据库内该条数据");
                }
                // Merge rules: a cached key whose row is now SOLD is removed, and any other cached
                // key copies the fresh data in place. An uncached key is added unless SOLD; only
                // SOLD is excluded. Example: key 7 cached with amount 4 and now stored with amount
                // 2 copies amount 2.
                for (Map.Entry<Integer, ArticleRecord> entry : changed.entrySet()) {
                    if (items.containsKey(entry.getKey())) {
                        if (entry.getValue().getHandle().getStatus() == Article.ArticleStatus.SOLD) {
                            items.remove(entry.getKey());
                        } else {
                            items.get(entry.getKey()).copyFrom(entry.getValue());
                        }
                    } else if (entry.getValue().getHandle().getStatus() != Article.ArticleStatus.SOLD) {
                        items.put(entry.getKey(), entry.getValue());
                    }
                }
                // Uses the now taken before the select, so rows written while this task ran have a
                // later update_time and fall into the next window.
                lastUpdateTime = now;
            }

            @Override
            public String getName() {
                return "Auction Auto Update Change Data";
            }
        });
    }


    /**
     * Lists an item stack priced in the Vault currency; the stack's own size is the amount listed.
     */
    public static void upperItem(CommandSender upper, ItemStack item, int money, ActionCallback successCall, ActionCallback failCall) {
        upperArticle(upper, ItemArticleType.getInstance(), VaultCurrency.getInstance(), item, item.getAmount(), money, successCall, failCall);
    }

    /**
     * Lists money as the article, priced in points. data is the money type's unit value, and
     * amount is the number of units.
     */
    public static void upperVirtual(CommandSender upper, int amount, int money, ActionCallback successCall, ActionCallback failCall) {
        upperArticle(upper, MoneyArticleType.getInstance(), PointHandler.getInstance(), MoneyArticleType.getInstance().getUnitValue(), amount, money, successCall, failCall);
    }

    /**
     * Lists points as the article, priced in the Vault currency; amount is the number of point
     * units.
     */
    public static void upperPoints(CommandSender upper, int amount, int money, ActionCallback successCall, ActionCallback failCall) {
        upperArticle(upper, PointArticleType.getInstance(), VaultCurrency.getInstance(), PointArticleType.getInstance().getUnitValue(), amount, money, successCall, failCall);
    }

    /**
     * In a queued task: builds a new listing in normal status, inserts it, caches it under the new
     * key and calls successCall. If the insert fails, it calls failCall and tells the sender.
     * Classifications are matched against the raw data before articleType.wrap.
     */
    public static void upperArticle(CommandSender upper, ArticleType articleType, Currency currencyType, Object data, int upamount, int money, ActionCallback successCall, ActionCallback failCall) {
        if (!(upper instanceof Player) && !(upper instanceof CommandSender)) {
            MessageUtil.send(upper, "我惊了,你是个什么东西,怎么能上架商品");
            return;
        }
        TaskDispatcher.submit(new Refreshable() {
            @Override
            public void refresh() {
                long now = System.currentTimeMillis();
                String name;
                String uuid;
                // Non-player senders are listed under consoleName for both name and UUID, which
                // later exempts them from payouts and returns.
                if (upper instanceof Player) {
                    name = upper.getName();
                    uuid = ((Player) upper).getUniqueId().toString();
                } else {
                    name = consoleName;
                    uuid = consoleName;
                }
                Set<String> matching = matchClassifications(articleType, data);
                // The time column holds the end time in ms: now plus shelf-time seconds times
                // 1000. Example: shelf-time 3600 at now = 1,000,000 gives 4,600,000.
                long shelfTime = now + ConfigManager.getConfig().getLongOrDefault("base.shelf-time", 86400L) * 1000L;
                Article article = new Article(articleType, currencyType, Article.ArticleStatus.NORMAl)
                        .setMoney(money)
                        .setShelfTime(shelfTime)
                        .setShelfPlayerName(name)
                        .setShelfPlayerUUID(uuid)
                        .setTypes(matching)
                        .setQuantity(upamount)
                        .setAmount(upamount);
                article.setItem(articleType.wrap(article, data));

                DB db = PxAuction.getInstance().getDbProvider().getMainDb();
                Model insert = db.set("article_type", article.getType().getTypeName())
                        .set("data", article.serializeItem())
                        .set("amount", article.getAmount())
                        .set("initial_amount", article.getQuantity())
                        .set("classification_list", StringUtil.join(article.getTypeSet()))
                        .set("money", article.getMoney())
                        .set("currency_type", article.getCurrency().getId())
                        .set("time", article.getShelfTime())
                        .set("update_time", now)
                        .set("player_name", article.getShelfPlayerName())
                        .set("player_uuid", article.getShelfPlayerUUID())
                        .insert();
                if (insert == null) {
                    if (failCall != null) {
                        failCall.run();
                    }
                    MessageUtil.send(upper, "上架失败,请联系管理员修复错误");
                    return;
                }
                // Caches the parse of the returned row, so the cached record carries the stored
                // key and columns.
                ArticleRecord record = parseItem(insert);
                items.put((Integer) insert.getKey(), record);
                if (successCall != null) {
                    successCall.run();
                }
            }

            @Override
            public String getName() {
                return "UpperObject";
            }
        });
    }


    /**
     * Runs its checks on the caller's thread before the buy GUI opens. Buying one's own listing
     * only sends a message. An expired or sold-out listing calls onSuccess instead of opening the
     * GUI.
     */
    public static void requestBuy(Player player, ArticleRecord record, MailCallback callback) {
        if (record.getHandle().getShelfPlayerUUID().equals(player.getUniqueId().toString())) {
            MessageUtil.send(player, "不能购买自己的商品");
            return;
        }
        if (record.getHandle().getRemainingTime() <= 0) {
            MessageUtil.send(player, "该商品已经下架了");
            if (callback != null) {
                callback.onSuccess(player);
            }
            return;
        } else if (record.getHandle().getAmount() <= 0) {
            MessageUtil.send(player, "该商品已经下架了");
            if (callback != null) {
                callback.onSuccess(player);
            }
            return;
        }
        AuctionGuiManager.openBuy(callback, player, record);
    }

    /**
     * Checks the request on the caller's thread, then queues a task that charges the buyer, lowers
     * stock with a conditional update, delivers goods, and pays or mails the seller. Wherever a
     * path calls the callback, it calls onFailure in fast mode and onSuccess otherwise, whatever
     * the outcome.
     */
    public static void purchase(MailCallback callback, Player player, ArticleRecord record, int amount) {
        if (amount <= 0) {
            MessageUtil.send(player, "购买数量只能大于0");
            return;
        }
        // A request above the cached stock is rejected without calling the callback.
        if (amount > record.getHandle().getAmount()) {
            MessageUtil.send(player, "此商品数量不足 {0} ,只剩下 {1} 件", amount, record.getHandle().getAmount());
            return;
        } else if (record.getHandle().getAmount() <= 0) {
            MessageUtil.send(player, "该商品已经下架了");
            lowerShelf(Bukkit.getConsoleSender(), record);
            if (callback != null) {
                if (isFastMode()) {
                    callback.onFailure(player);
                } else {
                    callback.onSuccess(player);
                }
            }
            return;
        } else if (record.getHandle().getStatus() == Article.ArticleStatus.SOLD) {
            MessageUtil.send(player, "该商品已经下架了");
            if (callback != null) {
                if (isFastMode()) {
                    callback.onFailure(player);
                } else {
                    callback.onSuccess(player);
                }
            }
            return;
        }
        TaskDispatcher.submit(new Refreshable() {
            @Override
            public void refresh() {
                // If the buyer went offline before the task ran, the purchase is dropped without a
                // charge or a callback.
                if (!player.isOnline()) {
                    return;
                }
                // Stock is checked again inside the task, since other tasks may have lowered the
                // cached amount after the caller's check.
                int stock = record.getHandle().getAmount();
                if (stock < amount) {
                    MessageUtil.send(player, "此商品数量不足 {0} ,只剩下 {1} 件", amount, record.getHandle().getAmount());
                    return;
                }
                DB db = PxAuction.getInstance().getDbProvider().getMainDb();
                Model model = record.getModel();
                long now = System.currentTimeMillis();
                Currency currency = record.getHandle().getCurrency();
                ArticleType articleType = record.getHandle().getType();
                double revenue = currency.getRevenueRate();
                // Price split: the buyer pays money × amount, the fee is that total times the
                // currency rate truncated toward zero, and the seller gets the rest. Example:
                // price 15, amount 3, rate 0.05 gives 45 paid, a fee of (int) 2.25 = 2, and 43 to
                // the seller.
                int needTotalPrice = record.getHandle().getMoney() * amount;
                int totalRevenue = (int) (needTotalPrice * revenue);
                int totalPrice = needTotalPrice - totalRevenue;
                // has is checked first. A withdraw that still fails is logged as a currency error
                // and stops the trade before the table changes.
                if (!currency.has(player, needTotalPrice)) {
                    MessageUtil.send(player, "{0} 不足 , 需要 {1}", currency.getDisplayName(), needTotalPrice);
                    return;
                }
                if (!currency.withdraw(player, needTotalPrice)) {
                    MessageUtil.send(player, "{0} 不足 , 需要 {1}", currency.getDisplayName(), needTotalPrice);
                    MessageUtil.format("货币系统 {0} 在取走玩家 {1} 数量 {2} 时出现错误或失败,请检查,此次交易已经停止", currency.getDisplayName(), player.getName(), needTotalPrice);
                    return;
                }

                // The decrement runs in SQL and changes the row only if the key, currency, article
                // type and normal status still match, at least amount remain, and update_time
                // equals the cached value or is no later than lastUpdateTime. Example: cached time
                // 500 and lastUpdateTime 900: a stored 700 passes the second test, while 1200
                // passes neither, and save returns 0.
                int save = db.set("amount = amount-" + amount)
                        .set("update_time", now)
                        .where(db.getKey().getName(), "=", model.getKey())
                        .where("currency_type", "=", currency.getId())
                        .where("article_type", "=", articleType.getTypeName())
                        .where("amount", ">=", amount)
                        .where("status", "=", Article.ArticleStatus.NORMAl.getId())
                        .where("(update_time = " + record.getHandle().getUpdateTime() + " or update_time <= " + lastUpdateTime + ")")
                        .save();
                // Not exactly one row changed: the row is gone, sold, empty, short of stock, or
                // changed elsewhere. Each case is told apart below; each one that stops or starts
                // over hands the payment taken above back first.
                if (save != 1) {
                    // Re-reads the row to tell the kinds of failure apart.
                    int key = (Integer) model.getKey();
                    Model current = db.where(db.getKey().getName(), "=", key).find();
                    // The row was deleted: refund the buyer and drop the key from the cache.
                    if (current == null) {
                        currency.deposit(player, needTotalPrice);
                        MessageUtil.send(player, "该商品已经不存在了");
                        items.remove(key);
                        if (callback != null) {
                            if (isFastMode()) {
                                callback.onFailure(player);
                            } else {
                                callback.onSuccess(player);
                            }
                        }
                        return;
                    }
                    ArticleRecord newRecord = parseItem(current);
                    // An unparseable row refunds the buyer and logs the key, leaving the cache
                    // unchanged and the callback uncalled.
                    if (newRecord == null) {
                        currency.deposit(player, needTotalPrice);
                        MessageUtil.send(player, "该商品出现错误,请联系管理员");
                        MessageUtil.format("商品从数据库解析错误,请检查,数据库ID为 {0}", current.getKey());
                        return;
                    }
                    if (newRecord.getHandle().getStatus() == Article.ArticleStatus.SOLD) {
                        currency.deposit(player, needTotalPrice);
                        MessageUtil.send(player, "该商品已经下架了");
                        items.remove(key);
                        if (callback != null) {
                            if (isFastMode()) {
                                callback.onFailure(player);
                            } else {
                                callback.onSuccess(player);
                            }
                        }
                        return;
                    }
                    int surplusAmount = newRecord.getHandle().getAmount();
                    // No stock is left: refund the buyer and delist the fresh record as the
                    // console.
                    if (surplusAmount <= 0) {
                        currency.deposit(player, needTotalPrice);
                        MessageUtil.send(player, "该商品已经下架了");
                        lowerShelf(Bukkit.getConsoleSender(), newRecord);
                        if (callback != null) {
                            if (isFastMode()) {
                                callback.onFailure(player);
                            } else {
                                callback.onSuccess(player);
                            }
                        }
                        return;
                    }
                    // The cached copy is treated as behind when the stored update_time differs
                    // from it, or when its own time is later than the last sync. The cache is
                    // refreshed and the purchase is requeued with the same arguments.
                    if (newRecord.getHandle().getUpdateTime() != record.getHandle().getUpdateTime() || record.getHandle().getUpdateTime() > lastUpdateTime) {
                        if (!items.containsKey(key)) {
                            items.put(key, newRecord);
                        } else {
                            items.get(key).copyFrom(newRecord);
                        }
                        // This queues a fresh task that charges again from the start, so the
                        // payment taken above is handed back first.
                        currency.deposit(player, needTotalPrice);
                        purchase(callback, player, record, amount);
                        return;
                    }
                    //如果是过期的数据,还是要更新内存,且不返回
                    //因为有可能数量变化了
                    if (!items.containsKey(key)) {
                        items.put(key, newRecord);
                    } else {
                        items.get(key).copyFrom(newRecord);
                    }

                    // Stock is still short after the sync: refund the buyer and report the
                    // remaining count.
                    if (surplusAmount < amount) {
                        currency.deposit(player, needTotalPrice);
                        MessageUtil.send(player, "该商品数量不足 {0} 了,只剩 {1} 件", amount, surplusAmount);
                        if (callback != null) {
                            if (isFastMode()) {
                                callback.onFailure(player);
                            } else {
                                callback.onSuccess(player);
                            }
                        }
                        return;
                    }

                    // The row is current and has the stock, yet the update changed nothing (an
                    // error, or a column that no longer matches). Nothing is delivered, and the
                    // payment is handed back.
                    currency.deposit(player, needTotalPrice);
                    MessageUtil.send(player, "该商品出现错误,请联系管理员");
                    return;
                }

                // Goods go to the buyer first. The cached update time is then set to the same now
                // that was written to the row, so a following lowerShelf's exact update_time test
                // matches that row.
                articleType.giveTo(player, record, amount);
                record.getHandle().setUpdateTime(now);
                // Mirrors in memory the SQL decrement just saved.
                record.getHandle().setAmount(record.getHandle().getAmount() - amount);
                MessageUtil.send(player, "成功购买了 {0} x {1}, 花费 {2}", record.getHandle().describeItem(), amount, needTotalPrice + currency.getDisplayName());
                String shelfUUID = record.getHandle().getShelfPlayerUUID();
                // Console listings pay no one; admins get a broadcast instead. A sold-out console
                // listing is delisted first, and the broadcast runs in lowerShelf's success
                // callback.
                if (shelfUUID.equals(Auction.consoleName)) {
                    if (record.getHandle().getAmount() > 0) {
                        MessageUtil.broadcast("pxauction.admin", "系统商品 {0} 被 {1} 拍下了 {2} 件, 剩余 {3} 件,单价 {4} ,总花费 {5}", record.getHandle().describeItem(), player.getName(), amount, record.getHandle().getAmount(), record.getHandle().getMoney() + currency.getDisplayName(), needTotalPrice + currency.getDisplayName());
                        if (callback != null) {
                            if (isFastMode()) {
                                callback.onFailure(player);
                            } else {
                                callback.onSuccess(player);
                            }
                        }
                    } else {
                        // Amount is now 0, so lowerShelf marks the row sold without returning
                        // goods. Both of its callbacks end in the buyer's callback.
                        lowerShelf(Bukkit.getConsoleSender(), record, new ActionCallback() {
                            @Override
                            public void run() {
                                MessageUtil.broadcast("pxauction.admin", "系统商品 {0} 被 {1} 拍下了 {2} 件,单价 {3} ,总花费 {4} ,商品数量不足,自动下架", record.getHandle().describeItem(), player.getName(), amount, record.getHandle().getMoney() + currency.getDisplayName(), needTotalPrice + currency.getDisplayName());
                                if (callback != null) {
                                    if (isFastMode()) {
                                        callback.onFailure(player);
                                    } else {
                                        callback.onSuccess(player);
                                    }
                                }
                            }
                        }, new ActionCallback() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    if (isFastMode()) {
                                        callback.onFailure(player);
                                    } else {
                                        callback.onSuccess(player);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // Non-console sellers hold a UUID string here, which UUID.fromString needs.
                    UUID uuid = UUID.fromString(shelfUUID);
                    Player shelfPlayer = Bukkit.getPlayer(uuid);
                    // An online seller is paid directly. deposit runs only for an online seller,
                    // and a false return falls through to the mail path.
                    if (shelfPlayer != null && shelfPlayer.isOnline() && currency.deposit(shelfPlayer, totalPrice)) {
                        if (record.getHandle().getAmount() > 0) {
                            MessageUtil.send(shelfPlayer, "你的商品 {0} 被 {1} 拍下了 {2} 件,还剩下 {3} 件,单价 {4},总共收到 {5}" + (totalRevenue > 0 ? ", 手续费 {6}" : ""), record.getHandle().describeItem(), player.getName(), amount, record.getHandle().getAmount(), record.getHandle().getMoney() + currency.getDisplayName(), totalPrice + currency.getDisplayName(), totalRevenue + currency.getDisplayName());
                            if (callback != null) {
                                if (isFastMode()) {
                                    callback.onFailure(player);
                                } else {
                                    callback.onSuccess(player);
                                }
                            }
                        } else {
                            lowerShelf(Bukkit.getConsoleSender(), record, new ActionCallback() {
                                @Override
                                public void run() {
                                    MessageUtil.send(shelfPlayer, "你的商品 {0} 被 {1} 拍下了 {2} 件,剩余数量不足,自动下架,单价 {3},总共收到 {4}" + (totalRevenue > 0 ? ", 手续费 {5}" : ""), record.getHandle().describeItem(), player.getName(), amount, record.getHandle().getMoney() + currency.getDisplayName(), totalPrice + currency.getDisplayName(), totalRevenue + currency.getDisplayName());
                                    if (callback != null) {
                                        if (isFastMode()) {
                                            callback.onFailure(player);
                                        } else {
                                            callback.onSuccess(player);
                                        }
                                    }
                                }
                            }, new ActionCallback() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        if (isFastMode()) {
                                            callback.onFailure(player);
                                        } else {
                                            callback.onSuccess(player);
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        // For an offline seller or a failed deposit, the net proceeds go by
                        // currency mail. A failed mail logs its title and content for manual
                        // handling and still completes the buyer's callback.
                        if (record.getHandle().getAmount() > 0) {
                            String oldTitle = "[系统] 你的商品被拍下";
                            String oldContent = "你的商品 {0} 被 {1} 拍下了 {2} 件,还剩下 {3} 件,单价 {4},总共收到 {5}" + (totalRevenue > 0 ? ", 手续费 {6}" : "");
                            String content = MessageUtil.translate(oldContent, record.getHandle().describeItem(), player.getName(), amount, record.getHandle().getAmount(), record.getHandle().getMoney() + currency.getDisplayName(), totalPrice + currency.getDisplayName(), totalRevenue + currency.getDisplayName());
                            String title = MessageUtil.translate(oldTitle);
                            currency.sendMail(record.getHandle().getShelfPlayerName(), record.getHandle().getShelfPlayerUUID(), title, Arrays.asList(content), totalPrice, new ActionCallback() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        if (isFastMode()) {
                                            callback.onFailure(player);
                                        } else {
                                            callback.onSuccess(player);
                                        }
                                    }
                                }
                            }, new ActionCallback() {
                                @Override
                                public void run() {
                                    MessageUtil.format("发送邮件给: {0},uuid: {1} 失败,请注意检查数据库和补偿玩家,内容如下:", record.getHandle().getShelfPlayerName(), record.getHandle().getShelfPlayerUUID());
                                    MessageUtil.format("[标题] {0}", title);
                                    MessageUtil.format("[内容] {0}", content);
                                    if (callback != null) {
                                        if (isFastMode()) {
                                            callback.onFailure(player);
                                        } else {
                                            callback.onSuccess(player);
                                        }
                                    }
                                }
                            });
                        } else {
                            // Sold out: delisting comes first, and the mail is sent from its
                            // success callback. If delisting fails, only the buyer's callback runs
                            // and no mail is sent.
                            lowerShelf(Bukkit.getConsoleSender(), record, new ActionCallback() {
                                @Override
                                public void run() {
                                    String oldTitle = "[系统] 你的商品被拍完";
                                    String oldContent = "你的商品 {0} 被 {1} 拍下了 {2} 件,剩余数量不足,自动下架,单价 {3},总共收到 {4}" + (totalRevenue > 0 ? ", 手续费 {5}" : "");
                                    String content = MessageUtil.translate(oldContent, record.getHandle().describeItem(), player.getName(), amount, record.getHandle().getMoney() + currency.getDisplayName(), totalPrice + currency.getDisplayName(), totalRevenue + currency.getDisplayName());
                                    String title = MessageUtil.translate(oldTitle);
                                    currency.sendMail(record.getHandle().getShelfPlayerName(), record.getHandle().getShelfPlayerUUID(), title, Arrays.asList(content), totalPrice, new ActionCallback() {
                                        @Override
                                        public void run() {
                                            if (callback != null) {
                                                if (isFastMode()) {
                                                    callback.onFailure(player);
                                                } else {
                                                    callback.onSuccess(player);
                                                }
                                            }
                                        }
                                    }, new ActionCallback() {
                                        @Override
                                        public void run() {
                                            MessageUtil.format("发送邮件给: {0},uuid: {1} 失败,请注意检查数据库和补偿玩家,内容如下:", record.getHandle().getShelfPlayerName(), record.getHandle().getShelfPlayerUUID());
                                            MessageUtil.format("[标题] {0}", title);
                                            MessageUtil.format("[内容] {0}", content);
                                            if (callback != null) {
                                                if (isFastMode()) {
                                                    callback.onFailure(player);
                                                } else {
                                                    callback.onSuccess(player);
                                                }
                                            }
                                        }
                                    });
                                }
                            }, new ActionCallback() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        if (isFastMode()) {
                                            callback.onFailure(player);
                                        } else {
                                            callback.onSuccess(player);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }

            }

            @Override
            public String getName() {
                return "Auction Buy";
            }
        });
    }


    public static void lowerShelf(final CommandSender sender, ArticleRecord record) {
        lowerShelf(sender, record, null, null);
    }

    /**
     * Queued delisting with an optimistic update: the row becomes SOLD only if its update_time
     * still equals the cached one. On a mismatch the row is re-read and the attempt may be queued
     * again with fresh data.
     */
    public static void lowerShelf(final CommandSender sender, ArticleRecord record, ActionCallback back, ActionCallback failCall) {
        TaskDispatcher.submit(new Refreshable() {
            @Override
            public void refresh() {
                // Only players holding neither lowershelf.all nor admin are checked: they may
                // delist only their own listings, and only with lowershelf.me. The console and
                // other non-players pass.
                if (!sender.hasPermission("pxauction.lowershelf.all") && !sender.hasPermission("pxauction.admin") && sender instanceof Player) {
                    Player player = (Player) sender;
                    if (!record.getHandle().getShelfPlayerUUID().equals(player.getUniqueId().toString())) {
                        MessageUtil.send(player, "你没有权利下架别人的商品");
                        return;
                    }
                    if (!player.hasPermission("pxauction.lowershelf.me")) {
                        MessageUtil.send(player, "你没有权限这么做");
                        return;
                    }
                }
                // A record already marked sold in memory ends the task without calling either
                // callback.
                if (record.getHandle().getStatus() == Article.ArticleStatus.SOLD) {
                    return;
                }
                DB db = PxAuction.getInstance().getDbProvider().getMainDb();
                Model model = record.getModel();
                long now = System.currentTimeMillis();
                // Unlike purchase, this test accepts only an exact update_time match, with no
                // lastUpdateTime fallback.
                int save = db.set("status", Article.ArticleStatus.SOLD.getId())
                        .set("update_time", now)
                        .where(db.getKey().getName(), "=", model.getKey())
                        .where("status", "!=", Article.ArticleStatus.SOLD.getId())
                        .where("update_time", "=", record.getHandle().getUpdateTime())
                        .save();
                if (save == 1) {
                    record.getHandle().setUpdateTime(now);
                    // Remaining stock goes back to a non-console seller: into their hands when
                    // online, otherwise through the type's returnToSeller. With zero stock nothing
                    // is returned. The console comparison here ignores case.
                    if (record.getHandle().getAmount() > 0 && !record.getHandle().getShelfPlayerUUID().equalsIgnoreCase(Auction.consoleName)) {
                        String shelfPlayerUUID = record.getHandle().getShelfPlayerUUID();
                        UUID uuid = UUID.fromString(shelfPlayerUUID);
                        Player player = Bukkit.getPlayer(uuid);
                        if (player != null && player.isOnline()) {
                            record.getHandle().getType().giveTo(player.getPlayer(), record, record.getHandle().getAmount());
                        } else {
                            record.getHandle().getType().returnToSeller(record);
                        }
                    }
                    // The record is marked sold and removed from the cache only after the row
                    // update succeeded.
                    record.getHandle().markSold();
                    items.remove(record.getModel().getKey());
                    if (back != null) {
                        back.run();
                    }
                } else {
                    // The save failed: re-read the row to tell apart a deleted row, an already
                    // sold one and a changed one.
                    Model find = db.where(db.getKey().getName(), "=", model.getKey()).find();
                    if (find == null) {
                        items.remove(record.getModel().getKey());
                        if (failCall != null) {
                            failCall.run();
                        }
                        return;
                    }
                    ArticleRecord newRecord = parseItem(find);
                    if (newRecord.getHandle().getStatus() == Article.ArticleStatus.SOLD) {
                        MessageUtil.send(sender, "该商品已经下架了");
                        items.remove(record.getModel().getKey());
                        if (failCall != null) {
                            failCall.run();
                        }
                        return;
                    }
                    // When the stored update time differs from lastUpdateTime, the record copies
                    // the fresh row and the delisting is queued again with the same callbacks.
                    // When it equals lastUpdateTime, the task ends without calling either
                    // callback.
                    if (newRecord.getHandle().getUpdateTime() != lastUpdateTime) {
                        record.copyFrom(newRecord);
                        lowerShelf(sender, record, back, failCall);
                        return;
                    }
                }
            }

            @Override
            public String getName() {
                return "LowerShelf";
            }
        });

    }

}
