package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources;

import com.epson.gps.data.ProductCode;
import com.epson.gps.device.data.config.SettingItemKey;
import com.epson.gps.device.data.config.SettingValueKey;

/**
 * Centralized mapping from setting item and value keys to Android resource IDs.
 */
public final class ResourceIdMapper {
    /**
     * Returns the title resource ID for the given item key.
     *
     * @param key One of the {@code SettingItemKey} constants.
     */
    public static final int getTitleId(int key) {
        switch (ResourceIdSwitchMaps.itemKeyMap[key - 1]) {
            case 1:
                return 2131558886;
            case 2:
                return 2131558887;
            case 3:
                return 2131558888;
            case 4:
                return 2131558889;
            case 5:
                return 2131558890;
            case 6:
                return 2131558891;
            case 7:
                return 2131558892;
            case 8:
                return 2131558893;
            case 9:
                return 2131558894;
            case 10:
                return 2131558895;
            case 11:
                return 2131558896;
            case 12:
                return 2131558897;
            case 13:
                return 2131558898;
            case 14:
                return 2131558899;
            case 15:
                return 2131558900;
            case 16:
                return 2131558901;
            case 17:
                return 2131558902;
            case 18:
                return 2131558903;
            case 19:
                return 2131558904;
            case 20:
                return 2131558905;
            case 21:
                return 2131558906;
            case 22:
                return 2131558907;
            case 23:
                return 2131558908;
            case 24:
                return 2131558909;
            case 25:
                return 2131558910;
            case 26:
                return 2131558911;
            case 27:
                return 2131558912;
            case 28:
                return 2131558913;
            case 29:
                return 2131558914;
            case 30:
                return 2131558915;
            case 31:
                return 2131558916;
            case 32:
                return 2131558917;
            case 33:
                return 2131558918;
            case 34:
                return 2131558919;
            case 35:
                return 2131558920;
            default:
                return 2131558896;
        }
    }

    /**
     * Returns the label resource ID for the given value key.
     *
     * @param key One of the {@code SettingValueKey} constants.
     */
    public static final int getLabelId(int key) {
        switch (ResourceIdSwitchMaps.valueKeyMap[key - 1]) {
            case 1:
                return 2131558921;
            case 2:
                return 2131558922;
            case 3:
                return 2131558923;
            case 4:
                return 2131558924;
            case 5:
                return 2131558925;
            default:
                return 2131558921;
        }
    }

    /**
     * Resolves an item-title resource ID to its item key.
     * Returns LANGUAGE for unknown IDs.
     */
    public static final int resolveItemKey(int itemTitleId) {
        switch (itemTitleId) {
            case 2131558886:
                return SettingItemKey.GMT;
            case 2131558887:
                return SettingItemKey.HEADING_UPDATE_TIME;
            case 2131558888:
                return SettingItemKey.DATE;
            case 2131558889:
                return SettingItemKey.TIME;
            case 2131558890:
                return SettingItemKey.UNITS;
            case 2131558891:
                return SettingItemKey.BACKLIGHT;
            case 2131558892:
                return SettingItemKey.UTC_OFFSET;
            case 2131558893:
                return SettingItemKey.DST;
            case 2131558894:
                return SettingItemKey.STOPWATCH_MODE_AUTO_RESTART;
            case 2131558895:
                return SettingItemKey.AUTO_FREEZE;
            case 2131558896:
                return SettingItemKey.LANGUAGE;
            case 2131558897:
                return SettingItemKey.KEY_TONE;
            case 2131558898:
                return SettingItemKey.KEY_LOCK;
            case 2131558899:
                return SettingItemKey.SLEEP_MODE;
            case 2131558900:
                return SettingItemKey.SEARCH_STRENGTH;
            case 2131558901:
                return SettingItemKey.STOPWATCH_FUNCTION_SETTING;
            case 2131558902:
                return SettingItemKey.S_LOCK;
            case 2131558903:
                return SettingItemKey.ALARM;
            case 2131558904:
                return SettingItemKey.FORMAT_GPS_CHRONO_MEMORY;
            case 2131558905:
                return SettingItemKey.RUNNING_USER_NAME;
            case 2131558906:
                return SettingItemKey.RUNNING_USER_GENDER;
            case 2131558907:
                return SettingItemKey.RUNNING_USER_YEAR_OF_BIRTH;
            case 2131558908:
                return SettingItemKey.RUNNING_USER_HEIGHT;
            case 2131558909:
                return SettingItemKey.RUNNING_USER_WEIGHT;
            case 2131558910:
                return SettingItemKey.RUNNING_USER_STRIDE_AUTO;
            case 2131558911:
                return SettingItemKey.RUNNING_USER_STRIDE_MANUAL;
            case 2131558912:
                return SettingItemKey.RUNNING_USER_HRZONE_AUTO;
            case 2131558913:
                return SettingItemKey.RUNNING_USER_HRZONE_MANUAL;
            case 2131558914:
                return SettingItemKey.RUNNING_USER_HRZONE_THRESHOLD_BPM;
            case 2131558915:
                return SettingItemKey.RUNNING_USER_HRZONE;
            case 2131558916:
                return SettingItemKey.RUNNING_WATCH_FACE;
            case 2131558917:
                return SettingItemKey.RUNNING_HR_ALERT;
            case 2131558918:
                return SettingItemKey.GENERATION_LIMITED_ITEM;
            case 2131558919:
                return SettingItemKey.COMMON_TRAILING_ITEM;
            case 2131558920:
                return SettingItemKey.FINAL_ITEM;
            default:
                return SettingItemKey.LANGUAGE;
        }
    }

    /**
     * Resolves a value-label resource ID to a {@code SettingValueKey} constant.
     */
    public static int resolveValueKey(int valueId) {
        switch (valueId) {
            case 2131558921:
                return SettingValueKey.UNKNOWN;
            case 2131558922:
                return SettingValueKey.ON;
            case 2131558923:
                return SettingValueKey.OFF;
            case 2131558924:
                return SettingValueKey.AUTO;
            case 2131558925:
                return SettingValueKey.MANUAL_PUSH;
            default:
                return SettingValueKey.UNKNOWN;
        }
    }

    /**
     * Returns ordered item title resource IDs for the given product model
     * and generation.
     *
     * @param productCode Product code whose model selects the list.
     * @return Ordered array of resource IDs.
     */
    public static int[] getItemIds(ProductCode productCode, int generation, int productLiveGeneration) {
        switch (ResourceIdSwitchMaps.productModelMap[productCode.model.ordinal()]) {
            case 1:
                return itemIdsBasic(generation, productLiveGeneration);
            case 2:
                return itemIdsExtended(generation, productLiveGeneration);
            case 3:
                return itemIdsAdvanced(generation, productLiveGeneration);
            case 4:
                return itemIdsCompact(generation, productLiveGeneration);
            case 5:
                return itemIdsMinimal(generation, productLiveGeneration);
            default:
                return new int[0];
        }
    }

    // === Private item ID dispatchers (model x generation) ===

    private static final int[] itemIdsBasic(int generation, int productLiveGeneration) {
        switch (ResourceIdSwitchMaps.itemGenerationMap[generation - 1]) {
            case 1:
                return new int[]{2131558886, 2131558887, 2131558888, 2131558889, 2131558890, 2131558891, 2131558892,
                        2131558893, 2131558894, 2131558895, 2131558896, 2131558897, 2131558898, 2131558899, 2131558900,
                        2131558901, 2131558902, 2131558903, 2131558904, 2131558905, 2131558906, 2131558907, 2131558908,
                        2131558909, 2131558910, 2131558911, 2131558912, 2131558913, 2131558914, 2131558915, 2131558916,
                        2131558917, 2131558918, 2131558919, 2131558920};
            case 2:
                switch (productLiveGeneration) {
                    case 0:
                    case 1:
                        return new int[]{2131558886, 2131558887, 2131558888, 2131558889, 2131558890, 2131558891,
                                2131558892, 2131558893, 2131558894, 2131558895, 2131558896, 2131558897, 2131558898,
                                2131558899, 2131558900, 2131558901, 2131558902, 2131558903, 2131558904, 2131558905,
                                2131558906, 2131558907, 2131558908, 2131558909, 2131558910, 2131558911, 2131558912,
                                2131558913, 2131558914, 2131558915, 2131558916, 2131558917, 2131558918, 2131558919,
                                2131558920};
                    default:
                        return new int[]{2131558886, 2131558887, 2131558888, 2131558889, 2131558890, 2131558891,
                                2131558892, 2131558893, 2131558894, 2131558895, 2131558896, 2131558897, 2131558898,
                                2131558899, 2131558900, 2131558901, 2131558902, 2131558903, 2131558904, 2131558905,
                                2131558906, 2131558907, 2131558908, 2131558909, 2131558910, 2131558911, 2131558912,
                                2131558913, 2131558914, 2131558915, 2131558916, 2131558917, 2131558919, 2131558920};
                }
            default:
                switch (productLiveGeneration) {
                    case 0:
                        return new int[]{2131558886, 2131558887, 2131558888, 2131558889, 2131558890, 2131558891,
                                2131558892, 2131558893, 2131558894, 2131558895, 2131558896, 2131558897, 2131558898,
                                2131558899, 2131558900, 2131558901, 2131558902, 2131558903, 2131558904, 2131558905,
                                2131558906, 2131558907, 2131558908, 2131558909, 2131558910, 2131558911, 2131558912,
                                2131558913, 2131558914, 2131558915, 2131558916, 2131558917, 2131558919, 2131558920};
                    case 1:
                        return new int[]{2131558886, 2131558887, 2131558888, 2131558889, 2131558890, 2131558891,
                                2131558892, 2131558893, 2131558894, 2131558895, 2131558896, 2131558897, 2131558898,
                                2131558899, 2131558900, 2131558901, 2131558902, 2131558903, 2131558904, 2131558905,
                                2131558906, 2131558907, 2131558908, 2131558909, 2131558910, 2131558911, 2131558912,
                                2131558913, 2131558914, 2131558915, 2131558916, 2131558917, 2131558918, 2131558919,
                                2131558920};
                    default:
                        return new int[]{2131558886, 2131558887, 2131558888, 2131558889, 2131558890, 2131558891,
                                2131558892, 2131558893, 2131558894, 2131558895, 2131558896, 2131558897, 2131558898,
                                2131558899, 2131558900, 2131558901, 2131558902, 2131558903, 2131558904, 2131558905,
                                2131558906, 2131558907, 2131558908, 2131558909, 2131558910, 2131558911, 2131558912,
                                2131558913, 2131558914, 2131558915, 2131558916, 2131558917, 2131558919, 2131558920};
                }
        }
    }

    private static final int[] itemIdsExtended(int generation, int productLiveGeneration) {
        switch (ResourceIdSwitchMaps.itemGenerationMap[generation - 1]) {
            case 1:
                return new int[]{2131558886, 2131558887, 2131558888, 2131558889, 2131558890, 2131558891, 2131558892,
                        2131558893, 2131558894, 2131558895, 2131558896, 2131558897, 2131558898, 2131558899, 2131558900,
                        2131558901, 2131558902, 2131558903, 2131558904, 2131558905, 2131558906, 2131558907, 2131558908,
                        2131558909, 2131558910, 2131558911, 2131558912, 2131558913, 2131558914, 2131558915, 2131558916,
                        2131558917, 2131558918, 2131558919, 2131558920};
            case 2:
                switch (productLiveGeneration) {
                    case 0:
                    case 1:
                        return new int[]{2131558886, 2131558887, 2131558888, 2131558889, 2131558890, 2131558891,
                                2131558892, 2131558893, 2131558894, 2131558895, 2131558896, 2131558897, 2131558898,
                                2131558899, 2131558900, 2131558901, 2131558902, 2131558903, 2131558904, 2131558905,
                                2131558906, 2131558907, 2131558908, 2131558909, 2131558910, 2131558911, 2131558912,
                                2131558913, 2131558914, 2131558915, 2131558916, 2131558917, 2131558918, 2131558919,
                                2131558920};
                    default:
                        return new int[]{2131558886, 2131558887, 2131558888, 2131558889, 2131558890, 2131558891,
                                2131558892, 2131558893, 2131558894, 2131558895, 2131558896, 2131558897, 2131558898,
                                2131558899, 2131558900, 2131558901, 2131558902, 2131558903, 2131558904, 2131558905,
                                2131558906, 2131558907, 2131558908, 2131558909, 2131558910, 2131558911, 2131558912,
                                2131558913, 2131558914, 2131558915, 2131558916, 2131558917, 2131558919, 2131558920};
                }
            default:
                switch (productLiveGeneration) {
                    case 0:
                        return new int[]{2131558886, 2131558887, 2131558888, 2131558889, 2131558890, 2131558891,
                                2131558892, 2131558893, 2131558894, 2131558895, 2131558896, 2131558897, 2131558898,
                                2131558899, 2131558900, 2131558901, 2131558902, 2131558903, 2131558904, 2131558905,
                                2131558906, 2131558907, 2131558908, 2131558909, 2131558910, 2131558911, 2131558912,
                                2131558913, 2131558914, 2131558915, 2131558916, 2131558917, 2131558919, 2131558920};
                    case 1:
                        return new int[]{2131558886, 2131558887, 2131558888, 2131558889, 2131558890, 2131558891,
                                2131558892, 2131558893, 2131558894, 2131558895, 2131558896, 2131558897, 2131558898,
                                2131558899, 2131558900, 2131558901, 2131558902, 2131558903, 2131558904, 2131558905,
                                2131558906, 2131558907, 2131558908, 2131558909, 2131558910, 2131558911, 2131558912,
                                2131558913, 2131558914, 2131558915, 2131558916, 2131558917, 2131558918, 2131558919,
                                2131558920};
                    default:
                        return new int[]{2131558886, 2131558887, 2131558888, 2131558889, 2131558890, 2131558891,
                                2131558892, 2131558893, 2131558894, 2131558895, 2131558896, 2131558897, 2131558898,
                                2131558899, 2131558900, 2131558901, 2131558902, 2131558903, 2131558904, 2131558905,
                                2131558906, 2131558907, 2131558908, 2131558909, 2131558910, 2131558911, 2131558912,
                                2131558913, 2131558914, 2131558915, 2131558916, 2131558917, 2131558919, 2131558920};
                }
        }
    }

    private static final int[] itemIdsAdvanced(int generation, int productLiveGeneration) {
        switch (ResourceIdSwitchMaps.itemGenerationMap[generation - 1]) {
            case 1:
                return new int[]{2131558886, 2131558887, 2131558888, 2131558889, 2131558890, 2131558891, 2131558892,
                        2131558893, 2131558894, 2131558895, 2131558896, 2131558897, 2131558898, 2131558899, 2131558900,
                        2131558901, 2131558902, 2131558903, 2131558904, 2131558905, 2131558906, 2131558907, 2131558908,
                        2131558909, 2131558910, 2131558911, 2131558912, 2131558913, 2131558914, 2131558918, 2131558919,
                        2131558920};
            case 2:
                switch (productLiveGeneration) {
                    case 0:
                    case 1:
                        return new int[]{2131558886, 2131558887, 2131558888, 2131558889, 2131558890, 2131558891,
                                2131558892, 2131558893, 2131558894, 2131558895, 2131558896, 2131558897, 2131558898,
                                2131558899, 2131558900, 2131558901, 2131558902, 2131558903, 2131558904, 2131558905,
                                2131558906, 2131558907, 2131558908, 2131558909, 2131558910, 2131558911, 2131558912,
                                2131558913, 2131558914, 2131558918, 2131558919, 2131558920};
                    default:
                        return new int[]{2131558886, 2131558887, 2131558888, 2131558889, 2131558890, 2131558891,
                                2131558892, 2131558893, 2131558894, 2131558895, 2131558896, 2131558897, 2131558898,
                                2131558899, 2131558900, 2131558901, 2131558902, 2131558903, 2131558904, 2131558905,
                                2131558906, 2131558907, 2131558908, 2131558909, 2131558910, 2131558911, 2131558912,
                                2131558913, 2131558914, 2131558919, 2131558920};
                }
            default:
                switch (productLiveGeneration) {
                    case 0:
                        return new int[]{2131558886, 2131558887, 2131558888, 2131558889, 2131558890, 2131558891,
                                2131558892, 2131558893, 2131558894, 2131558895, 2131558896, 2131558897, 2131558898,
                                2131558899, 2131558900, 2131558901, 2131558902, 2131558903, 2131558904, 2131558905,
                                2131558906, 2131558907, 2131558908, 2131558909, 2131558910, 2131558911, 2131558912,
                                2131558913, 2131558914, 2131558919, 2131558920};
                    case 1:
                        return new int[]{2131558886, 2131558887, 2131558888, 2131558889, 2131558890, 2131558891,
                                2131558892, 2131558893, 2131558894, 2131558895, 2131558896, 2131558897, 2131558898,
                                2131558899, 2131558900, 2131558901, 2131558902, 2131558903, 2131558904, 2131558905,
                                2131558906, 2131558907, 2131558908, 2131558909, 2131558910, 2131558911, 2131558912,
                                2131558913, 2131558914, 2131558918, 2131558919, 2131558920};
                    default:
                        return new int[]{2131558886, 2131558887, 2131558888, 2131558889, 2131558890, 2131558891,
                                2131558892, 2131558893, 2131558894, 2131558895, 2131558896, 2131558897, 2131558898,
                                2131558899, 2131558900, 2131558901, 2131558902, 2131558903, 2131558904, 2131558905,
                                2131558906, 2131558907, 2131558908, 2131558909, 2131558910, 2131558911, 2131558912,
                                2131558913, 2131558914, 2131558919, 2131558920};
                }
        }
    }

    private static final int[] itemIdsCompact(int generation, int productLiveGeneration) {
        switch (ResourceIdSwitchMaps.itemGenerationMap[generation - 1]) {
            case 1:
                return new int[]{2131558886, 2131558887, 2131558888, 2131558889, 2131558890, 2131558891, 2131558892,
                        2131558893, 2131558894, 2131558895, 2131558896, 2131558897, 2131558898, 2131558899, 2131558900,
                        2131558907, 2131558908, 2131558910, 2131558919, 2131558920};
            case 2:
                switch (productLiveGeneration) {
                    case 0:
                    case 1:
                        return new int[]{2131558886, 2131558887, 2131558888, 2131558889, 2131558890, 2131558891,
                                2131558892, 2131558893, 2131558894, 2131558895, 2131558896, 2131558897, 2131558898,
                                2131558899, 2131558900, 2131558907, 2131558908, 2131558910, 2131558919, 2131558920};
                    default:
                        return new int[]{2131558886, 2131558887, 2131558888, 2131558889, 2131558890, 2131558891,
                                2131558892, 2131558893, 2131558894, 2131558895, 2131558896, 2131558897, 2131558898,
                                2131558899, 2131558900, 2131558907, 2131558908, 2131558910, 2131558919, 2131558920};
                }
            default:
                switch (productLiveGeneration) {
                    case 0:
                        return new int[]{2131558886, 2131558887, 2131558888, 2131558889, 2131558890, 2131558891,
                                2131558892, 2131558893, 2131558894, 2131558895, 2131558896, 2131558897, 2131558898,
                                2131558899, 2131558900, 2131558907, 2131558908, 2131558910, 2131558919, 2131558920};
                    case 1:
                        return new int[]{2131558886, 2131558887, 2131558888, 2131558889, 2131558890, 2131558891,
                                2131558892, 2131558893, 2131558894, 2131558895, 2131558896, 2131558897, 2131558898,
                                2131558899, 2131558900, 2131558907, 2131558908, 2131558910, 2131558919, 2131558920};
                    default:
                        return new int[]{2131558886, 2131558887, 2131558888, 2131558889, 2131558890, 2131558891,
                                2131558892, 2131558893, 2131558894, 2131558895, 2131558896, 2131558897, 2131558898,
                                2131558899, 2131558900, 2131558907, 2131558908, 2131558910, 2131558919, 2131558920};
                }
        }
    }

    private static final int[] itemIdsMinimal(int generation, int productLiveGeneration) {
        switch (ResourceIdSwitchMaps.itemGenerationMap[generation - 1]) {
            case 1:
                return new int[]{2131558886, 2131558888, 2131558889, 2131558890, 2131558894, 2131558895, 2131558896,
                        2131558897, 2131558907, 2131558911};
            case 2:
                switch (productLiveGeneration) {
                    case 0:
                    case 1:
                        return new int[]{2131558886, 2131558888, 2131558889, 2131558890, 2131558894, 2131558895,
                                2131558896, 2131558897, 2131558907, 2131558911};
                    default:
                        return new int[]{2131558886, 2131558888, 2131558889, 2131558890, 2131558894, 2131558895,
                                2131558896, 2131558897, 2131558907, 2131558911};
                }
            default:
                switch (productLiveGeneration) {
                    case 0:
                        return new int[]{2131558886, 2131558888, 2131558889, 2131558890, 2131558894, 2131558895,
                                2131558896, 2131558897, 2131558907, 2131558911};
                    case 1:
                        return new int[]{2131558886, 2131558888, 2131558889, 2131558890, 2131558894, 2131558895,
                                2131558896, 2131558897, 2131558907, 2131558911};
                    default:
                        return new int[]{2131558886, 2131558888, 2131558889, 2131558890, 2131558894, 2131558895,
                                2131558896, 2131558897, 2131558907, 2131558911};
                }
        }
    }

    /**
     * Returns ordered value label resource IDs for the given product model
     * and generation.
     *
     * @param productCode Product code whose model selects the list.
     * @return Ordered array of resource IDs.
     */
    public static int[] getValueIds(ProductCode productCode, int generation, int productLiveGeneration) {
        switch (ResourceIdSwitchMaps.productModelMap[productCode.model.ordinal()]) {
            case 1:
                return valueIdsFull(generation, productLiveGeneration);
            case 2:
                return valueIdsShort(generation, productLiveGeneration);
            case 3:
                return valueIdsMedium(generation, productLiveGeneration);
            case 4:
                return valueIdsWide(generation, productLiveGeneration);
            case 5:
                return valueIdsCore(generation, productLiveGeneration);
            default:
                return new int[0];
        }
    }

    // === Private value ID dispatchers (model x generation) ===

    private static final int[] valueIdsFull(int generation, int productLiveGeneration) {
        switch (ResourceIdSwitchMaps.valueGenerationMap[generation - 1]) {
            case 1:
                return new int[]{2131558921, 2131558922, 2131558923, 2131558924, 2131558925};
            default:
                switch (productLiveGeneration) {
                    case 0:
                    case 1:
                        return new int[]{2131558921, 2131558922, 2131558923, 2131558924, 2131558925};
                    default:
                        return new int[]{2131558921, 2131558922, 2131558923, 2131558924, 2131558925};
                }
        }
    }

    private static final int[] valueIdsShort(int generation, int productLiveGeneration) {
        switch (ResourceIdSwitchMaps.valueGenerationMap[generation - 1]) {
            case 1:
                return new int[]{2131558921, 2131558922, 2131558923, 2131558924, 2131558925};
            default:
                switch (productLiveGeneration) {
                    case 0:
                    case 1:
                        return new int[]{2131558921, 2131558922, 2131558923, 2131558924, 2131558925};
                    default:
                        return new int[]{2131558921, 2131558922, 2131558923, 2131558924, 2131558925};
                }
        }
    }

    private static final int[] valueIdsMedium(int generation, int productLiveGeneration) {
        switch (ResourceIdSwitchMaps.valueGenerationMap[generation - 1]) {
            case 1:
                return new int[]{2131558921, 2131558922, 2131558923, 2131558924, 2131558925};
            default:
                switch (productLiveGeneration) {
                    case 0:
                    case 1:
                        return new int[]{2131558921, 2131558922, 2131558923, 2131558924, 2131558925};
                    default:
                        return new int[]{2131558921, 2131558922, 2131558923, 2131558924, 2131558925};
                }
        }
    }

    private static final int[] valueIdsWide(int generation, int productLiveGeneration) {
        switch (ResourceIdSwitchMaps.valueGenerationMap[generation - 1]) {
            case 1:
                return new int[]{2131558921, 2131558922, 2131558923, 2131558924, 2131558925};
            default:
                switch (productLiveGeneration) {
                    case 0:
                    case 1:
                        return new int[]{2131558921, 2131558922, 2131558923, 2131558924, 2131558925};
                    default:
                        return new int[]{2131558921, 2131558922, 2131558923, 2131558924, 2131558925};
                }
        }
    }

    private static final int[] valueIdsCore(int generation, int productLiveGeneration) {
        switch (ResourceIdSwitchMaps.valueGenerationMap[generation - 1]) {
            case 1:
                return new int[]{2131558921, 2131558923, 2131558924};
            default:
                switch (productLiveGeneration) {
                    case 0:
                    case 1:
                        return new int[]{2131558921, 2131558923, 2131558924};
                    default:
                        return new int[]{2131558921, 2131558923, 2131558924};
                }
        }
    }
}
