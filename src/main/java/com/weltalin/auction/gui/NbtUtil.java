/*
 * Reaches the server's internal item and NBT classes by reflection, so Bukkit items can be read,
 * written and rebuilt with raw NBT data. The static block looks up every class, constructor and
 * method handle once, and the helpers then only invoke those handles. NBT objects are passed
 * around as plain Object. A typical round trip gets a compound with getNbtTag or saveItem, changes
 * it with the set overloads or list helpers, then produces an item with applyNbt or toNmsItem.
 */
package com.weltalin.auction.gui;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * NBT相关工具类
 *
 */
public class NbtUtil {
    private static Class<?> itemStackClass;
    private static Class<?> nbtTagListClass;
    public static Class<?> nbtTagCompoundClass;
    private static Method hasTagMethod;
    private static Method getTagMethod;
    private static Method setTagMethod;
    private static Method saveMethod;

    private static Method setIntMethod;
    private static Method setStringMethod;
    private static Method setShortMethod;
    private static Method setByteMethod;
    private static Method setLongMethod;
    private static Method setFloatMethod;
    private static Method setDoubleMethod;
    private static Method setIntArrayMethod;
    private static Method setByteArrayMethod;
    private static Method setBooleanMethod;
    private static Method setNbtBaseMethod;
    private static Method addMethod;
    private static Method listGetMethod;
    private static Method removeMethod;
    private static Method sizeMethod;

    private static Constructor<?> itemStackConstructor;
    private static Method createStackMethod;

    static {
        // A single try block covers all lookups. If any lookup fails, its stack trace is printed,
        // and that handle and every handle after it stay null.
        try {
            itemStackClass = NmsUtil.getNmsClass("ItemStack");
            nbtTagCompoundClass = NmsUtil.getNmsClass("NBTTagCompound");
            nbtTagListClass = NmsUtil.getNmsClass("NBTTagList");
            itemStackConstructor = Reflection.getConstructor(itemStackClass, nbtTagCompoundClass);
            createStackMethod = Reflection.getMethod(itemStackClass, "createStack", nbtTagCompoundClass);
            hasTagMethod = Reflection.getMethod(itemStackClass, "hasTag");
            getTagMethod = Reflection.getMethod(itemStackClass, "getTag");
            setTagMethod = Reflection.getMethod(itemStackClass, "setTag", nbtTagCompoundClass);
            saveMethod = Reflection.getMethod(itemStackClass, "save", nbtTagCompoundClass);
            setIntMethod = Reflection.getMethod(nbtTagCompoundClass, "setInt", String.class, int.class);
            setStringMethod = Reflection.getMethod(nbtTagCompoundClass, "setString", String.class, String.class);
            setShortMethod = Reflection.getMethod(nbtTagCompoundClass, "setShort", String.class, short.class);
            setByteMethod = Reflection.getMethod(nbtTagCompoundClass, "setByte", String.class, byte.class);
            setLongMethod = Reflection.getMethod(nbtTagCompoundClass, "setLong", String.class, long.class);
            setFloatMethod = Reflection.getMethod(nbtTagCompoundClass, "setFloat", String.class, float.class);
            setDoubleMethod = Reflection.getMethod(nbtTagCompoundClass, "setDouble", String.class, double.class);
            setIntArrayMethod = Reflection.getMethod(nbtTagCompoundClass, "setIntArray", String.class, int[].class);
            setByteArrayMethod = Reflection.getMethod(nbtTagCompoundClass, "setByteArray", String.class, byte[].class);
            setBooleanMethod = Reflection.getMethod(nbtTagCompoundClass, "setBoolean", String.class, boolean.class);
            // set accepts any NBTBase, which lets a tag list or a nested compound be stored under
            // a key.
            setNbtBaseMethod = Reflection.getMethod(nbtTagCompoundClass, "set", String.class, NmsUtil.getNmsClass("NBTBase"));
            addMethod = Reflection.getMethod(nbtTagListClass, "add", NmsUtil.getNmsClass("NBTBase"));
            listGetMethod = Reflection.getMethod(nbtTagListClass, "get", int.class);
            removeMethod = Reflection.getMethod(nbtTagListClass, "remove", int.class);
            sizeMethod = Reflection.getMethod(nbtTagListClass, "size");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private NbtUtil() {
    }

    /**
     * Wraps the item's tag, which is null for null or air items.
     */
    public static NbtCompound toNbtHolder(ItemStack itemStack) {
        return new NbtCompound(getNbtTag(itemStack));
    }

    /**
     * 获取ItemStack里的NbtTag
     */
    public static Object getNbtTag(ItemStack itemStack) {
        if (null == itemStack || itemStack.getType().equals(Material.AIR)) {
            return null;
        }
        Object nmsItem = NmsUtil.getNmsItem(itemStack);
        Object nbtTag = null;
        try {
            // An item without a tag yields a new empty compound that is not attached to the item.
            // Changes to it reach an item only through applyNbt. If reflection fails, null is
            // returned.
            if (Reflection.invokeMethod(hasTagMethod, nmsItem).equals(true)) {
                nbtTag = Reflection.invokeMethod(getTagMethod, nmsItem);
            } else {
                nbtTag = newNbtCompound();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nbtTag;
    }

    public static Object toNmsItem(Object nbtTagCompound) {
        String version = NmsUtil.getVersion();
        // Takes the second '_'-separated field of the version string as the minor version, so a
        // version string 'x_12_y' gives 12 and selects the constructor.
        int subVersion = Integer.valueOf(version.split("_")[1]);
        try {
            // 1.11 及以上使用构造器，旧版本使用 createStack
            if (subVersion >= 11) {
                return Reflection.newInstance(itemStackConstructor, nbtTagCompound);
            } else {
                // createStack is static, hence the null target.
                return Reflection.invokeMethod(createStackMethod, null, nbtTagCompound);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object newNbtCompound() {
        try {
            // Uses the no-argument constructor and returns null on failure.
            return Reflection.newInstance(nbtTagCompoundClass.getDeclaredConstructor());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object newNbtList() {
        try {
            return Reflection.newInstance(nbtTagListClass.getDeclaredConstructor());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object saveItem(Object item) {
        // Accepts either a Bukkit ItemStack, converted with NmsUtil.getNmsItem, or a server item.
        // save writes the item into a fresh compound, which is returned, or null if reflection
        // fails.
        Object pendingItem = item, savedTag = null;
        if (item instanceof ItemStack) {
            pendingItem = NmsUtil.getNmsItem((ItemStack) item);
        }
        try {
            savedTag = Reflection.invokeMethod(saveMethod, pendingItem, newNbtCompound());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return savedTag;
    }

    public static ItemStack applyNbt(Object nbtTagCompound, ItemStack itemStack) {
        // Sets the tag on the server-side item and returns it converted back to a Bukkit
        // ItemStack. The result is null if reflection failed.
        Object nmsItem = NmsUtil.getNmsItem(itemStack);
        Object bukkitItem = null;
        try {
            Reflection.invokeMethod(setTagMethod, nmsItem, nbtTagCompound);
            bukkitItem = NmsUtil.getBukkitItem(nmsItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (ItemStack) bukkitItem;
    }

    /**
     * The value must be an NBTBase such as a compound or a list; typed values go to the overloads
     * below.
     */
    public static void set(Object nbtTagCompound, String key, Object value) throws Exception {
        Reflection.invokeMethod(setNbtBaseMethod, nbtTagCompound, key, value);
    }

    public static void set(Object nbtTagCompound, String key, List<NbtCompound> value) throws Exception {
        // Each NbtCompound is built and appended in list order. One that fails to build is printed
        // and left out, and the finished list is then stored under key.
        Object nbtTagList = newNbtList();
        value.forEach(tagCompound -> {
            try {
                addListItem(nbtTagList, tagCompound.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        set(nbtTagCompound, key, nbtTagList);
    }

    public static void addListItem(Object nbtTagList, Object nbtBase) {
        try {
            Reflection.invokeMethod(addMethod, nbtTagList, nbtBase);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getListSize(Object nbtTagList) {
        try {
            // -1 signals that the size call failed, which callers can tell apart from an empty
            // list of size 0.
            return (int) Reflection.invokeMethod(sizeMethod, nbtTagList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static void removeListItem(Object nbtTagList, int index) throws Exception {
        // Throws on reflection failure, unlike addListItem, which catches its own errors.
        Reflection.invokeMethod(removeMethod, nbtTagList, index);
    }

    public static NbtCompound getListItem(Object nbtTagList, int index) throws Exception {
        // The element is wrapped as an NbtCompound whatever its NBT type.
        return new NbtCompound(Reflection.invokeMethod(listGetMethod, nbtTagList, index));
    }

    /**
     * Each typed overload calls the matching NBTTagCompound setter, so Java overload resolution
     * picks the stored NBT type: a literal 5 is stored as an int, and (short) 5 as a short.
     */
    public static void set(Object nbtTagCompound, String key, int value) throws Exception {
        Reflection.invokeMethod(setIntMethod, nbtTagCompound, key, value);
    }

    public static void set(Object nbtTagCompound, String key, String value) throws Exception {
        Reflection.invokeMethod(setStringMethod, nbtTagCompound, key, value);
    }

    public static void set(Object nbtTagCompound, String key, short value) throws Exception {
        Reflection.invokeMethod(setShortMethod, nbtTagCompound, key, value);
    }

    public static void set(Object nbtTagCompound, String key, byte value) throws Exception {
        Reflection.invokeMethod(setByteMethod, nbtTagCompound, key, value);
    }

    public static void set(Object nbtTagCompound, String key, long value) throws Exception {
        Reflection.invokeMethod(setLongMethod, nbtTagCompound, key, value);
    }

    public static void set(Object nbtTagCompound, String key, float value) throws Exception {
        Reflection.invokeMethod(setFloatMethod, nbtTagCompound, key, value);
    }

    public static void set(Object nbtTagCompound, String key, double value) throws Exception {
        Reflection.invokeMethod(setDoubleMethod, nbtTagCompound, key, value);
    }

    public static void set(Object nbtTagCompound, String key, int[] value) throws Exception {
        Reflection.invokeMethod(setIntArrayMethod, nbtTagCompound, key, value);
    }

    public static void set(Object nbtTagCompound, String key, byte[] value) throws Exception {
        Reflection.invokeMethod(setByteArrayMethod, nbtTagCompound, key, value);
    }

    public static void set(Object nbtTagCompound, String key, boolean value) throws Exception {
        Reflection.invokeMethod(setBooleanMethod, nbtTagCompound, key, value);
    }
}
