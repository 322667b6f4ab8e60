/*
 * Formats and sends chat messages. Each message string also serves as a key into the language
 * config. The message is translated, filled with MessageFormat arguments, prefixed and coloured
 * with & codes. broadcast and sendConsole both go through send.
 */
package com.weltalin.auction.gui;

import java.text.MessageFormat;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * 信息相关工具类
 */
public class MessageUtil {
    /**
     * 给字符串着色
     */
    public static String color(String s) {
        // An & followed by a colour or format code becomes Minecraft's section-sign code, so
        // '&aHi' is shown in green.
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    public static List<String> colorAll(List<String> list) {
        List<String> colored = CollectionFactory.newArrayList();
        for (String s : list) {
            colored.add(color(s));
        }
        return colored;
    }

    /**
     * 发消息给玩家
     */
    public static void send(CommandSender sender, String msg, Object... args) {
        // Empty messages, a null sender and offline players are dropped without any output.
        if (msg.length() == 0 || sender == null) {
            return;
        }
        if (sender instanceof Player) {
            Player p = (Player) sender;
            if (!p.isOnline()) {
                return;
            }
        }
        String prefix = ConfigManager.getLang().getStringOrDefault("prefix", "&6[&b拍卖行&6] &f");
        msg = translate(msg, args);
        if (sender instanceof Player) {
            // The prefix is coloured together with the message, so its & codes apply as well.
            sender.sendMessage(color(prefix + msg));
        } else {
            sender.sendMessage(color(prefix + msg));
        }
    }

    public static void broadcast(String per, String msg, Object... args) {
        // The console receives the message first. Each permitted player then receives it through
        // send, which translates it again for every recipient.
        sendConsole(msg, args);
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.hasPermission(per)) {
                send(player, msg, args);
            }
        }
    }

    /**
     * 发消息到后台
     */
    public static void sendConsole(String msg, Object... args) {
        send(Bukkit.getConsoleSender(), msg, args);
    }

    public static String format(String msg, Object... args) {
        // Placeholders are {0}, {1} and so on. A single quote starts a quoted section, so literal
        // apostrophes must be doubled. The formatted text is also logged, coloured, to the console.
        String text = MessageFormat.format(msg, args);
        Bukkit.getConsoleSender().sendMessage(color(text));
        return text;
    }

    /**
     * 翻译与变量转换
     *
     * @return 返回翻译后的消息
     */
    public static String translate(String msg, Object... args) {
        BukkitConfig lang = ConfigManager.getLang();
        // Dots become underscores to form the key, so 'buy.success' is looked up as 'buy_success'.
        // An unknown key is written back with the raw message as its value and the language file
        // is saved, so every new message registers itself.
        String text, path = msg.replaceAll("\\.", "_");
        text = msg;
        if (lang.contains(path)) {
            text = lang.getString(path);
        } else {
            lang.setValue(path, msg);
            lang.save();
        }
        // Arguments are applied after translation, so translated text must keep the {0}-style
        // placeholders.
        text = MessageFormat.format(text, args);
        return text;
    }
}
