/*
 * Front door for every auction and mail screen: the static methods wrap each open request in a
 * named Refreshable and hand it to TaskDispatcher, so the display call runs when the dispatcher
 * executes the task rather than inside the caller. The shared display field is set only by
 * initialize, and only when display-type is vexview (the default). The same call also loads the
 * config of each window class, so initialize must run before any other method here. Auction
 * requests check Auction.getState() at run time and open their view only in NORMAL; otherwise the
 * player gets a state message. Mail requests skip that check.
 */
package com.weltalin.auction.gui;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class AuctionGuiManager {
    /**
     * Backend that every call delegates to; it is assigned only in initialize and stays null until
     * then, or when display-type is not vexview.
     */
    static MailListener display;

    public static void initialize(){
        BukkitConfig config = ConfigManager.getConfig();
        // The comparison ignores case, so VexView or VEXVIEW also select this backend; any other
        // value leaves display unassigned and loads no window config.
        String type = config.getStringOrDefault("display-type", "vexview");
        if(type.equalsIgnoreCase("vexview")){
            display = new GuiManager();
            // Each window class loads its settings from the current config here, before any screen
            // can be built from them.
            BrowseWindow.loadConfig();
            BuyPage.loadConfig();
            AuctionSellGui.configure();
            MoneyUpperMenu.reloadConfig();
            PointUpperMenu.reloadConfig();
            EmailWindow.init();
            EmailPage.loadConfig();
            EmailHudNotifier.loadConfig();
        }
    }

    /**
     * Runs at once on the calling thread, unlike the open methods, which go through
     * TaskDispatcher.
     */
    public static void closeGui(Player player){
        display.closeGui(player);
    }

    public static void openEmail(Player player, AuctionRecord record,MailCallback callback){
        // Tagged EMAIL, unlike the auction requests below, which pass no task type; no
        // auction-state check is made, so mail opens even during maintenance or loading.
        TaskDispatcher.submit(new Refreshable() {
            @Override
            public void refresh() {
                display.openEmail(player,record,callback);
            }

            @Override
            public String getName() {
                return "Email Open";
            }
        }, TaskDispatcher.TaskType.EMAIL);
    }

    public static void openMailbox(Player player){
        TaskDispatcher.submit(new Refreshable() {
            @Override
            public void refresh() {
                display.openMailbox(player);
            }

            @Override
            public String getName() {
                return "Mailbox Open";
            }
        }, TaskDispatcher.TaskType.EMAIL);
    }

    public static void openBuy(MailCallback callback,Player player, ArticleRecord article){
        TaskDispatcher.submit(new Refreshable() {
            @Override
            public void refresh() {
                // State is read when the task runs, not when it is queued, so a switch to MAINTAIN
                // in between still blocks the buy screen.
                switch (Auction.getState()){
                    case MAINTAIN:
                        MessageUtil.send(player,"拍卖行正在维护,请稍后再试");
                        return;
                    case NORMAL:
                        display.openBuy(callback,player,article);
                        return;
                    case CLOSE:
                        MessageUtil.send(player,"拍卖行已经关闭");
                        return;
                    case LOADING:
                        MessageUtil.send(player,"拍卖行正在读取数据,请稍后再试");
                        return;
                }
            }

            @Override
            public String getName() {
                return "Buy Open";
            }
        });
    }

    /**
     * status only changes the task name; the same upper-item view opens for every value.
     */
    public static void openUpperItem(MailCallback callback,Player player,int status){
        TaskDispatcher.submit(new Refreshable() {
            @Override
            public void refresh() {
                switch (Auction.getState()){
                    case MAINTAIN:
                        MessageUtil.send(player,"拍卖行正在维护,请稍后再试");
                        return;
                    case NORMAL:
                        display.openUpperItem(callback,player);
                        return;
                    case CLOSE:
                        MessageUtil.send(player,"拍卖行已经关闭");
                        return;
                    case LOADING:
                        MessageUtil.send(player,"拍卖行正在读取数据,请稍后再试");
                        return;
                }
            }

            @Override
            public String getName() {
                // Example: status 1 names the task Upper ItemStack ReOpen, 2 gives ReUpdateOpen,
                // and 0 or any other value gives the plain Open name.
                switch (status){
                    case 1:
                        return "Upper ItemStack ReOpen";
                    case 2:
                        return "Upper ItemStack ReUpdateOpen";
                    default:
                        return "Upper ItemStack Open";
                }
            }
        });
    }

    /**
     * Same state gate as openBuy; in NORMAL the status value also picks the view, with the same 1,
     * 2 or other split used for the task name.
     */
    public static void openAuctionStatus(Player player, int status){
        TaskDispatcher.submit(new Refreshable() {
            @Override
            public void refresh() {
                switch (Auction.getState()){
                    case MAINTAIN:
                        MessageUtil.send(player,"拍卖行正在维护,请稍后再试");
                        return;
                    case NORMAL:
                        // status selects which auction view is opened
                        switch (status){
                            case 1:
                                display.reopenAuction(player);
                                return;
                            case 2:
                                display.reopenAuctionUpdated(player);
                                return;
                            default:
                                display.openAuction(player);
                                return;
                        }
                    case CLOSE:
                        MessageUtil.send(player,"拍卖行已经关闭");
                        return;
                    case LOADING:
                        MessageUtil.send(player,"拍卖行正在读取数据,请稍后再试");
                        return;
                }
            }

            @Override
            public String getName() {
                switch (status){
                    case 1:
                        return "Auction ReOpen";
                    case 2:
                        return "Auction ReUpdateOpen";
                    default:
                        return "Auction Open";
                }
            }
        });
    }

    /**
     * Same state gate as openBuy, opening the money listing view only in NORMAL.
     */
    public static void openUpperMoney(MailCallback callback,Player player,int status){
        TaskDispatcher.submit(new Refreshable() {
            @Override
            public void refresh() {
                switch (Auction.getState()){
                    case MAINTAIN:
                        MessageUtil.send(player,"拍卖行正在维护,请稍后再试");
                        return;
                    case NORMAL:
                        display.openUpperMoney(callback,player);
                        return;
                    case CLOSE:
                        MessageUtil.send(player,"拍卖行已经关闭");
                        return;
                    case LOADING:
                        MessageUtil.send(player,"拍卖行正在读取数据,请稍后再试");
                        return;
                }
            }

            @Override
            public String getName() {
                return "Upper Money Open";
            }
        });
    }

    public static void openUpperPoint(MailCallback callback,Player player, int status) {
        TaskDispatcher.submit(new Refreshable() {
            @Override
            public void refresh() {
                switch (Auction.getState()){
                    case MAINTAIN:
                        MessageUtil.send(player,"拍卖行正在维护,请稍后再试");
                        return;
                    case NORMAL:
                        display.openUpperPoint(callback,player);
                        return;
                    case CLOSE:
                        MessageUtil.send(player,"拍卖行已经关闭");
                        return;
                    case LOADING:
                        MessageUtil.send(player,"拍卖行正在读取数据,请稍后再试");
                        return;
                }
            }

            @Override
            public String getName() {
                return "Upper Point Open";
            }
        });
    }

    /**
     * Refreshes the mail HUD of every player online when the task runs, not when it is submitted;
     * no auction-state check applies.
     */
    public static void updateEmailIcons(){
        TaskDispatcher.submit(new Refreshable() {
            @Override
            public void refresh() {
                for(Player player:Bukkit.getOnlinePlayers()){
                    display.showEmailHud(player);
                }
            }

            @Override
            public String getName() {
                return "Email Icon Update";
            }
        });
    }
}
