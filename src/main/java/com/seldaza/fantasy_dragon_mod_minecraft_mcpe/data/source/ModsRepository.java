/*
 * Keeps a catalogue of dragon-themed Minecraft add-on entries in one static list that all callers
 * share. The list is built lazily: getItems fills it through initItems, which calls addItem once
 * per entry in a fixed order, and each call appends a ModInfo with a newly generated random id.
 * getItemById searches that same list but never builds it, so it finds nothing until getItems has
 * run at least once. Ids are made again on every rebuild, so an id only stays valid for the list
 * it came from.
 */
package com.seldaza.fantasy_dragon_mod_minecraft_mcpe.data.source;

import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.R;
import com.seldaza.fantasy_dragon_mod_minecraft_mcpe.data.ModInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Every member is static, so the class acts as a single process-wide store and is never
 * instantiated for its data.
 */
public class ModsRepository {

    /**
     * Null until the first getItems call. After that it is the same ArrayList object handed to
     * every caller, so a change one caller makes to the returned list is seen by all others and by
     * getItemById.
     */
    private static List<ModInfo> items;

    /**
     * Returns the shared list itself, not a copy. On the first call it builds the list, so the
     * caller gets all 41 entries in the order initItems adds them.
     */
    public static List<ModInfo> getItems() {
        // The empty check also rebuilds the catalogue if a caller has cleared the shared list.
        // initItems then assigns a new ArrayList, so a caller still holding the old cleared list
        // keeps seeing it empty. Every entry also gets a new id, so ids handed out before the
        // rebuild no longer match.
        if (items == null || items.isEmpty()) {
            initItems();
        }
        return items;
    }

    /**
     * Returns null, rather than throwing, for a null or empty id and for any id with no match. It
     * also returns null while the list has not been built yet, because it does not call initItems,
     * so callers must go through getItems first.
     */
    public static ModInfo getItemById(String id) {
        if (id == null || id.isEmpty() || items == null) {
            return null;
        }
        // A linear scan over the entries that returns the first one whose id is equal. Ids are
        // random UUID strings made per entry, so in practice at most one entry matches.
        for (ModInfo item : items) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Replaces the list with a new one and fills it in a fixed order. That order is the order
     * getItems returns and, for example, position 0 is always the first entry below. Titles are
     * not unique, so the generated id is the only key that tells entries apart.
     */
    private static void initItems() {
        // Has to come before the addItem calls. addItem appends to this field, so on the first
        // build it would meet a null list if this assignment came later.
        items = new ArrayList<>();

        // In every entry the arguments run in addItem's parameter order. Here that puts
        // "Minecraft" in the first tag and "Dragon Mod" in the second, and the same applies to
        // each line below.
        addItem("Dragon Mounts 2 Addon | v3.5.6", new int[]{R.drawable.image_20250627110954_1}, 5, "https://mod-info.example/dragon/8p1endVLPnipqEQ5ESUtiv.txt", "https://files-one.example/zfile/DragonMounts2_v3_5_6.mcaddon", "Minecraft", "Dragon Mod");
        // Every entry passes a one-element image array and a rating of 5. An entry with several
        // images would pass a longer array in the same position.
        addItem("System Wyverns Addon V2.8.5 - UPDATE!", new int[]{R.drawable.image_20231214143615_44}, 5, "https://mod-info.example/dragon/3S0OkdmyMaOD6NMHYUHsX9.txt", "https://files-one.example/zfile/System_Wyverns_v_2_8_5.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Skyveil Dragons Addon", new int[]{R.drawable.image_20002_x}, 5, "https://mod-info.example/dragon/LPjL889SQXxws6IZO8QEFr.txt", "https://files-one.example/zfile/Skyveil_Dragons_v1_1.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Rise of The Wyverns V1.4.8 Addon", new int[]{R.drawable.image_20240628132529_2xx}, 5, "https://mod-info.example/dragon/7CMNtVEZHX4jRYnqKzWiba.txt", "https://files-one.example/zfile/Rise_of_the_Wyverns_V1_4_8.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Skyveil Wyverns Addon", new int[]{R.drawable.image_20250402221139_2}, 5, "https://mod-info.example/dragon/tory5uLZTA9nNFhhZbWlaE.txt", "https://files-one.example/zfile/Skyveil_Wyverns_v_1_0.mcaddon", "Minecraft", "Dragon Mod");
        addItem("AGE OF BERK Dragon Addon", new int[]{R.drawable.image_202502281943081}, 5, "https://mod-info.example/dragon/MCFDFtseQ2dnWfvTAgcTQv.txt", "https://files-one.example/zfile/Age_of_Berk_vTest_v1_12_0.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Dragon Expansion Addon", new int[]{R.drawable.image_d20250307124221_d41}, 5, "https://mod-info.example/dragon/f1rlH7ztjpckluovspxq7k.txt", "https://files-one.example/zfile/Cyc_DragonExpansion_Addon_v1_21.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Dragon Fire Addon", new int[]{R.drawable.image_dg2025030712555343}, 5, "https://mod-info.example/dragon/DV4bOCgXMgWvS2jJV7mF0z.txt", "https://files-one.example/zfile/Dragonfire_Addon_v1_21.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Advanced Dragons Addon", new int[]{R.drawable.image_20241130112229_1}, 5, "https://mod-info.example/dragon/IeMA6t9nSyalFI8SceJbEfJw.txt", "https://files-one.example/zfile/advaned_dragon_addon.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Water Dragon Boss Addon", new int[]{R.drawable.image_45445_wa_tea_69}, 5, "https://mod-info.example/dragon/I9ncAnjone1aQg3Bh6YruZvA.txt", "https://files-one.example/zfile/water_dragon_bss_v_0_3.mcaddon", "Minecraft", "Dragon Mod");
        // This download link ends in .mcpack rather than .mcaddon, so download URLs do not all
        // share one file type.
        addItem("Better Phantom Dragon", new int[]{R.drawable.image_20240819112639_1}, 5, "https://mod-info.example/dragon/zdOK0luURwPMBgL1caCos6.txt", "https://files-one.example/zfile/BetterPhantomRemastered_8.mcpack", "Minecraft", "Dragon Mod");
        addItem("How To Train Your Dragon - Night Fury", new int[]{R.drawable.image_20240922181308_24}, 5, "https://mod-info.example/dragon/ZFSIWc0HzO9KQ3qtP9pCy4bC.txt", "https://files-one.example/zfile/howtotrain_dragon_nightfury.mcaddon", "Minecraft", "Dragon Mod");
        // From this entry on, most download links use the second file host. Alylica Dragons
        // further down goes back to the first host, so the host does not follow position in the
        // list.
        addItem("RedSon Dragon Addon", new int[]{R.drawable.image_20240224000811_1}, 5, "https://mod-info.example/dragon/JX8i2H9jyn82vcBadwCve.txt", "https://files-two.example/dragon/Red_son_dragon.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Old Dragons Addon", new int[]{R.drawable.image_20240208205334_1}, 5, "https://mod-info.example/dragon/cw8vdonDBAaixSyD.txt", "https://files-two.example/dragon/Old-Dragons-Addon-NEW.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Luminous Dragons Addon", new int[]{R.drawable.image_20240130222939_12}, 5, "https://mod-info.example/dragon/48ecb2f4cddbd55cabee044071e09e0f.txt", "https://files-two.example/dragon/Luminous-Dragons-Addon.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Ebonfire Dragons Addon", new int[]{R.drawable.image_20240130222053_1}, 5, "https://mod-info.example/dragon/7f171af46156e5a4bce71d98d69f8b8a.txt", "https://files-two.example/dragon/EbonFire_dragon.mcaddon", "Minecraft", "Dragon Mod");
        // This entry's download path sits under a dinosaur folder on the host, unlike the other
        // links there, which use the dragon folder.
        addItem("Expansive Fantasy Addon", new int[]{R.drawable.image_20231221155045_70}, 5, "https://mod-info.example/dragon/e7253d1831d20243d3947a79f790fc69.txt", "https://files-two.example/dinosaur/Expansive-Fantasy_vLatest.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Eventyr Adventures", new int[]{R.drawable.image_20231213225709_12}, 5, "https://mod-info.example/dragon/bf5020eae9e4aacaa5a54ae52c74bea7.txt", "https://files-two.example/dragon/Eventyr-Adventures-Addon.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Serpent's Aegis Dragons Addon", new int[]{R.drawable.image_20231213224655_1}, 5, "https://mod-info.example/dragon/ec6cba8ce7fe25f2e29a53523996eea9.txt", "https://files-two.example/dragon/Serpents-Aegis-Dragons_v_latest.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Grow Your Own Dragon Addon", new int[]{R.drawable.image_20231113233927_107}, 5, "https://mod-info.example/dragon/012ece01041444476225f380cade8583.txt", "https://files-two.example/dragon/Grow-Your-Own-Dragon.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Ravemon's Mob V3 [Dragon Addon]", new int[]{R.drawable.image_20231113235336_108}, 5, "https://mod-info.example/dragon/ec2e42f717d8af9da64df28fa0861cd8.txt", "https://files-two.example/dragon/Ravemon_Dragon_Addon_v3.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Dragon Mounts 3 Addon", new int[]{R.drawable.image_20231113122959_39}, 5, "https://mod-info.example/dragon/6ce12cdb15d972437772354074a0f9c7.txt", "https://files-two.example/dragon/Dragon-Mounts_v3.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Ice and Fire Dragons Mod", new int[]{R.drawable.image_20231116232311_15}, 5, "https://mod-info.example/dragon/4d88a517f61d15db8b07e222f0f85806.txt", "https://files-two.example/dragon/Dragon_Ice_Fire_V6.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Dragon and Wyvern Addon", new int[]{R.drawable.image_20231116231911_14}, 5, "https://mod-info.example/dragon/a49bc5b18329e7b5bedcae59379a99cd.txt", "https://files-two.example/dragon/dragons_wyvern_v14.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Alylica Dragons Addon V1.3.2", new int[]{R.drawable.image_20231116231355_13}, 5, "https://mod-info.example/dragon/750468b15b93934fc50e352904b1dff2.txt", "https://files-one.example/zfile/AlyDragons_v_1_3_2.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Tameable Ender Dragon Addon", new int[]{R.drawable.image_20231116231322_12}, 5, "https://mod-info.example/dragon/5184e5a370be462a94e796fd7e9db36b.txt", "https://files-two.example/dragon/Tameable_Ender_Dragon_Mod.mcpack", "Minecraft", "Dragon Mod");
        // The only entry whose download is a .mcworld file rather than an add-on or pack file.
        addItem("Kill Dragon [RPG] Updated", new int[]{R.drawable.image_20231114001213_115}, 5, "https://mod-info.example/dragon/764becb7f20384aeadbcec2d4fa223b8.txt", "https://files-two.example/dragon/KILL_DRAGON.mcworld", "Minecraft", "Dragon Mod");
        addItem("Dragons of the Third Age - The Cute Wyvern and Deadly", new int[]{R.drawable.image_20231116231244_11}, 5, "https://mod-info.example/dragon/0471676cec27c5b9ea6e9fdbe3323ce3.txt", "https://files-two.example/dragon/dragons3rd_v7.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Dragon Brood", new int[]{R.drawable.image_20231116230802_10}, 5, "https://mod-info.example/dragon/ba6b7456acaca1eb2be5255d65712633.txt", "https://files-two.example/dragon/Dragon_Brood.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Reign of Dragons Addon", new int[]{R.drawable.image_20231116230355_9}, 5, "https://mod-info.example/dragon/5faf15de30a71d227f16c191270bc433.txt", "https://files-two.example/dragon/reign-of-dragons.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Dragon Mounts 3", new int[]{R.drawable.image_20231116224428_8}, 5, "https://mod-info.example/dragon/e9b65fe28a0558d544e1497b60579a0d.txt", "https://files-two.example/dragon/Dragon_Mounts_3.mcaddon", "Minecraft", "Dragon Mod");
        // This title is the same as an earlier entry, but the two still differ in image, info URL
        // and download URL. Each also gets its own UUID, so getItemById tells them apart even
        // though a search by title would not.
        addItem("Dragon Expansion Addon", new int[]{R.drawable.image_20231116224109_7}, 5, "https://mod-info.example/dragon/d07ce088c16b79ea69e225ee54513917.txt", "https://files-two.example/dragon/Dragonexpansionaddon_V2.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Dragonborn Addon", new int[]{R.drawable.image_20231116223715_6}, 5, "https://mod-info.example/dragon/1182a3fad31bf14e7616a47779d8b396.txt", "https://files-two.example/dragon/DragonbornV2.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Dragon Add-On", new int[]{R.drawable.image_20231116223458_5}, 5, "https://mod-info.example/dragon/49f82d15da53dceca66fe7b9a5cc09b2.txt", "https://files-two.example/dragon/dragons_v14.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Terrible Creatures Addon", new int[]{R.drawable.image_20231116223137_4}, 5, "https://mod-info.example/dragon/9fcce34859437d3266249026725e2ba8.txt", "https://files-two.example/dragon/Terrible_Creatures_Addon_V3_2.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Curse Dragon", new int[]{R.drawable.image_20231116223109_3}, 5, "https://mod-info.example/dragon/c1f3c439552b84bb77c2810fe79d2dbf.txt", "https://files-two.example/dragon/CURSEDDRAG.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Sky Update Add-On", new int[]{R.drawable.image_20231116223005_2}, 5, "https://mod-info.example/dragon/40f76cdf6bb0f180010228576587fe09.txt", "https://files-two.example/dragon/SkyUpdateV3.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Wither Dragon Addon (Wither Devil Expansion)", new int[]{R.drawable.image_20231116222811_1}, 5, "https://mod-info.example/dragon/35da9f72261b2008b8b0b8a3318afd9a.txt", "https://files-two.example/dragon/Witherdragon.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Aveo Dragon Addon", new int[]{R.drawable.image_20231114212355_3}, 5, "https://mod-info.example/dragon/648689e9e6bdc8a88de846ba4a439690.txt", "https://files-two.example/dragon/aveo_dragon_v7.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Grow Your Own Dragon", new int[]{R.drawable.image_20231114211740_2}, 5, "https://mod-info.example/dragon/b8f6e51511a6a547a3772da13a4db4c3.txt", "https://files-two.example/dragon/GrowDragon_v22.mcaddon", "Minecraft", "Dragon Mod");
        addItem("Dragonology A HTTYD Addon", new int[]{R.drawable.image_20231114211448_1}, 5, "https://mod-info.example/dragon/9ef191b450f580042d3396b1e76d2b5a.txt", "https://files-two.example/dragon/Dragonology.mcaddon", "Minecraft", "Dragon Mod");
    }

    /**
     * Parameters follow the ModInfo constructor order after the id, which this method supplies
     * itself. It relies on items being non-null, which holds only because initItems, its one
     * caller, assigns the list first.
     */
    private static void addItem(String title, int[] images, int rating, String addonInfoUrl, String downloadUrl, String firstTagText, String secondTagText) {
        // A fresh random version-4 UUID string is made on each call, so the 41 entries get 41
        // distinct ids. A later rebuild gives each entry a different id from before, and nothing
        // ties an id to its title or URLs.
        items.add(new ModInfo(UUID.randomUUID().toString(), title, images, rating, addonInfoUrl, downloadUrl, firstTagText, secondTagText));
    }
}
