/*
 * Base for concrete commands: the constructor takes the typed alias and any parameter labels,
 * which CommandWrapper reads when it is built and when it prints usage. It allows every sender
 * kind unless overridden, and offers helpers that read an optional argument by position with a
 * default.
 */
package com.weltalin.auction.gui;

import java.util.List;

import org.bukkit.command.CommandSender;

/**
 * The Class SubCommand.
 *
 */
public abstract class SubCommand implements CommandRun {

	/** The aliases. */
	private final List<String> aliases = CollectionFactory.newEmptyList();

	/** The params. */
	private final List<String> params;

	@Override
	public List<String> getAliases() {
		// The live list is returned; CommandWrapper copies it at construction, so aliases added
		// afterwards do not reach an existing wrapper.
		return this.aliases;
	}

	@Override
	public List<String> getParams() {
		return this.params;
	}

	public SubCommand addAlias(String cmd) {
		this.aliases.add(cmd);
		return this;
	}

	protected SubCommand(String cmd, String... args) {
		addAlias(cmd);
		this.params = CollectionFactory.newEmptyList();

		for (int i = 0; i < args.length; i++) {
			addParam(args[i]);
		}
	}

	public SubCommand addParam(String text) {
		this.params.add(text);
		return this;
	}

	@Override
	public boolean isPlayerOnly() {
		return false;
	}

	@Override
	public boolean isConsoleOnly() {
		return false;
	}

	protected String getArg(List<String> args, int index, String def) {
		if (args.size() > index) {
			return args.get(index);
		}
		return def;
	}

	/**
	 * A missing position gives the default, while present text that does not parse throws
	 * NumberFormatException to the caller; the int and double helpers below behave the same way.
	 */
	protected long getLongArg(List<String> args, int index, long def)
			throws NumberFormatException {
		long arg = def;
		String value = getArg(args, index, null);
		if (value == null)
			return arg;
		arg = Long.parseLong(value);
		return arg;
	}

	protected int getIntArg(List<String> args, int index, int def) throws NumberFormatException {
		int arg = def;
		String value = getArg(args, index, null);
		if (value == null)
			return arg;
		arg = Integer.parseInt(value);
		return arg;
	}

	protected boolean getBoolArg(List<String> args, int index, boolean def) {
		boolean arg = def;
		String value = getArg(args, index, null);
		if (value == null)
			return arg;
		// Any text other than "true", in any letter case, yields false rather than an error.
		arg = Boolean.parseBoolean(value);
		return arg;
	}

	protected double getDoubleArg(List<String> args, int index, double def)
			throws NumberFormatException {
		double arg = def;
		String value = getArg(args, index, null);
		if (value == null)
			return arg;
		arg = Double.parseDouble(value);
		return arg;
	}

	protected void sendNoPermission(CommandSender sender) {
		MessageUtil.send(sender, "你没有权限执行这个指令");
	}

	protected void sendPlayerOnly(CommandSender sender) {
		MessageUtil.send(sender, "这个指令只能由玩家执行");
	}

	protected void sendConsoleOnly(CommandSender sender) {
		MessageUtil.send(sender, "这个指令只能由控制台执行");
	}
}
