/*
 * Builds clickable buttons from a config section that run a list of commands when pressed. It
 * reuses ConfigButton's layout, label and image settings, then swaps the no-op click function for
 * one that walks the configured command list.
 */
package com.weltalin.auction.gui;

import java.util.List;

import lk.vexview.gui.components.ButtonFunction;
import lk.vexview.gui.components.VexButton;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class CommandButton extends ConfigButton {
    
    /**
     * Starts empty, so a button that is never configured still builds and keeps the no-op
     * function.
     */
    List<String> commands = CollectionFactory.newArrayList();
    
    @Override
    public void configure(BukkitConfig config) {
        super.configure(config);
        commands = config.getStringList("cmds");
    }
    
    @Override
    public VexButton createButton(Object id,int offsetX,int offsetY) {
        // The parent's build supplies a no-op function, which is replaced below only when there
        // are commands.
        VexButton spawn = super.createButton(id, offsetX, offsetY);
        if (!commands.isEmpty()) {
            spawn.setFunction(new ButtonFunction() {
                @Override
                public void run(Player clicker) {
                    // Commands run one after another in list order; an exception in an op: line is
                    // printed and the loop moves on to the next line.
                    for (String cmd:commands) {
                        // The op: or con: prefix is stripped first. Placeholders are filled in for
                        // the clicker on every click. op: lines run as the player made op for the
                        // command, con: lines go through Bukkit.dispatchCommand with the console as
                        // sender, and unprefixed lines use performCommand.
                        if (cmd.startsWith("op:")) {
                            cmd = cmd.substring("op:".length(),cmd.length());
                            // The earlier op flag is saved so that the finally block restores it
                            // even when the command throws.
                            boolean isOp = clicker.isOp();
                            try {
                                clicker.setOp(true);
                                clicker.performCommand(StringUtil.translatePlaceholders(clicker,cmd));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }finally {
                                clicker.setOp(isOp);
                            }
                        } else if (cmd.startsWith("con:")) {
                            cmd = cmd.substring("con:".length(),cmd.length());
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), StringUtil.translatePlaceholders(clicker,cmd));
                        } else {
                            clicker.performCommand(StringUtil.translatePlaceholders(clicker,cmd));
                        }
                    }
                }
            });
        }
        return spawn;
    }
    
    /**
     * Overridden so the one-argument form goes through this class's offset version and gets the
     * commands attached. The inherited one-argument form reaches the four-argument builder
     * directly and would leave the no-op function.
     */
    @Override
    public VexButton createButton(Object id) {
        return this.createButton(id, 0, 0);
    }
}
