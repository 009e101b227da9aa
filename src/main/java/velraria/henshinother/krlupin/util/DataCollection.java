/*
 * Static tables of labels and resource ids, kept as parallel arrays where entries at the same
 * index belong together. The five-entry arrays describe the items: icon, name, insert image and
 * intro sound. Three 25-entry arrays describe the ringtones: icon, name and sound. Any edit must
 * add or remove the same index in every array of its group, or lookups by position pair the wrong
 * entries.
 */
package velraria.henshinother.krlupin.util;

import velraria.henshinother.krlupin.R;

public class DataCollection {

    /**
     * These are the grid icons for the five items, and index 0 uses the core blade icon rather
     * than a car icon.
     */
    public static int iconImage[] =
            {
                    R.drawable.ic_viral_core_blade,
                    R.drawable.ic_car_drive,
                    R.drawable.ic_car_advance,
                    R.drawable.ic_bike_next,
                    R.drawable.ic_viral_bat
            };

    /**
     * These labels are shown with iconImage, so index 3 pairs "Next" with ic_bike_next.
     */
    public static String nameCar[] =
            {
                    "Lupin Blade",
                    "Drive", "Advance",
                    "Next", "Viral"
            };

    /**
     * Insert images follow the same order as nameCar.
     */
    public static int carInsert[] =
            {
                    R.drawable.im_in_lupin_blade,
                    R.drawable.im_in_drive,
                    R.drawable.im_in_advance,
                    R.drawable.im_in_next,
                    R.drawable.im_in_bat
            };

    /**
     * These are the intro sounds per item, and index 0 plays tune_lupin_blade, the same raw
     * resource as soundRingtone[9].
     */
    public static int soundInsertCarIntro[] =
            {
                    R.raw.tune_lupin_blade,
                    R.raw.in_drive,
                    R.raw.in_advance,
                    R.raw.in_next,
                    R.raw.in_viral
            };

    /**
     * Indexes 0 to 15 and 22 to 23 share the core blade icon, while the rest reuse item icons.
     */
    public static int icRingtone[] =
            {
                    R.drawable.ic_viral_core_blade, R.drawable.ic_viral_core_blade, R.drawable.ic_viral_core_blade,
                    R.drawable.ic_viral_core_blade, R.drawable.ic_viral_core_blade, R.drawable.ic_viral_core_blade,
                    R.drawable.ic_viral_core_blade, R.drawable.ic_viral_core_blade, R.drawable.ic_viral_core_blade,
                    R.drawable.ic_viral_core_blade, R.drawable.ic_viral_core_blade, R.drawable.ic_viral_core_blade,
                    R.drawable.ic_viral_core_blade, R.drawable.ic_viral_core_blade,
                    R.drawable.ic_viral_core_blade, R.drawable.ic_viral_core_blade,
                    R.drawable.ic_car_advance, R.drawable.ic_car_drive,
                    R.drawable.ic_bike_next, R.drawable.ic_viral_bat,
                    R.drawable.ic_car_drive, R.drawable.ic_car_drive,
                    R.drawable.ic_viral_core_blade, R.drawable.ic_viral_core_blade,
                    R.drawable.ic_car_drive
            };


    /**
     * Labels are display text and are tied to sounds only by index, so index 2, "Break", plays
     * break_lupin.
     */
    public static String nameRingtone[] =
            {
                    "Blade", "Blade Efect",
                    "Break", "Break Efect",
                    "Gun", "Gun Efect",
                    "Lupin Strush", "Lupin Strush Efect",
                    "Tune", "Tune Lupin Blade",
                    "Tune Lupin Blade Efect", "Ultimate Lupin",
                    "Ultimate Lupin 2", "Waiting End",
                    "Waiting Lupin", "Waiting Ulitimate",
                    "Advance", "Drive",
                    "Next", "Viral",
                    "End Efect", "Other Gun Efect",
                    "Insert Car", "Out Car",
                    "System"
            };


    /**
     * Indexes 16 to 19 reuse the item intro sounds in a different order from soundInsertCarIntro:
     * Advance, Drive, Next and Viral.
     */
    public static int soundRingtone[] =
            {
                    R.raw.blade, R.raw.blade_efect,
                    R.raw.break_lupin, R.raw.break_efect,
                    R.raw.gun, R.raw.gun_efect,
                    R.raw.lupin_strush, R.raw.lupin_strush_efect,
                    R.raw.tune, R.raw.tune_lupin_blade,
                    R.raw.tune_lupin_blade_efect, R.raw.ultimate_lupin,
                    R.raw.ultimate_lupin_2, R.raw.waiting_end,
                    R.raw.waiting_lupin, R.raw.waiting_ulitimate,
                    R.raw.in_advance, R.raw.in_drive,
                    R.raw.in_next, R.raw.in_viral,
                    R.raw.in_end_efect, R.raw.in_other_gun_efect,
                    R.raw.insert_car, R.raw.out_car,
                    R.raw.system
            };

}
