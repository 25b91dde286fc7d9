/*
 * Supplies three fixed catalogs of reading categories (male, female and nonfiction) and saves the
 * user's picks as a comma-separated id string. getSortedCategories ties these together: it reads
 * the stored reading type to choose a catalog, then puts a "featured" entry first, the saved picks
 * next and everything else after. The reading type and the picks are both stored under keys built
 * by PreferenceHelper.userScopedKeyCopy. saveSelectedCategories writes the same string that
 * getSavedCategoryIds later splits apart. A single shared instance is reached through getInstance.
 */
package com.tallatix.android.common.account;

import android.text.TextUtils;

import com.tallatix.android.common.util.PreferenceHelper;
import com.tallatix.android.ui.view.user.gene.GeneInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the fixed category lists and stores the user's chosen categories and reading type through
 * PreferenceHelper, using user-scoped keys.
 */
public class ReadingPreferences {
    /**
     * Sentinel id for the "精选" entry that getSortedCategories puts first. It cannot clash with the
     * catalog ids, which run from 1 to 27.
     */
    public static final int FEATURED_ID = - 1024;

    /**
     * The holder class is initialized by the JVM only when getInstance first touches it, so the
     * instance is built lazily and only once.
     */
    private static class SingletonHolder {
        private static final ReadingPreferences INSTANCE = new ReadingPreferences();
    }

    private ReadingPreferences() {
    }

    public static final ReadingPreferences getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Builds a new list on every call (ids 7 to 19), so callers may change entries, for example
     * their selected flag, without affecting later calls.
     */
    public List<GeneInfo> getMaleCategories() {
        List<GeneInfo> list = new ArrayList<>();
        list.add(new GeneInfo(7, "都市", 0.140f, 1, 0.369f, 1));
        list.add(new GeneInfo(8, "乡村", 0.757f, 1, 0.369f, 1));
        list.add(new GeneInfo(9, "玄幻", 1.490f, 1, 0.339f, 1));
        list.add(new GeneInfo(10, "官场", 1.250f, -1, 0.278f, 2));
        list.add(new GeneInfo(11, "军事", 0.587f, 1, 0.309f, 2));
        list.add(new GeneInfo(12, "仙侠", 0.810f, -1, 0.43f, 0));
        list.add(new GeneInfo(13, "历史", 1.721f, 1, 0.339f, 0));
        list.add(new GeneInfo(14, "科幻", 0.042f, 1, 0.369f, 0));
        list.add(new GeneInfo(15, "悬疑", 1.224f, 1, 0.369f, 0));
        list.add(new GeneInfo(16, "奇幻", 0.420f, -1, 0.339f, 1));
        list.add(new GeneInfo(17, "游戏", -0.060f, -1, 0.309f, 0));
        list.add(new GeneInfo(18, "武侠", 1.678f, -1, 0.339f, 0));
        list.add(new GeneInfo(19, "体育", 1.206f, -1, 0.369f, 1));
        return list;
    }

    /**
     * Female catalog, ids 1 to 6, built fresh on every call.
     */
    public List<GeneInfo> getFemaleCategories() {
        List<GeneInfo> list = new ArrayList<>();
        list.add(new GeneInfo(1, "现代言情", 1.206f, -1, 0.49f, 0));
        list.add(new GeneInfo(2, "古代言情", 0.224f, -1, 0.49f, 0));
        list.add(new GeneInfo(3, "玄幻言情", 0.290f, 1, 0.460f, 0));
        list.add(new GeneInfo(4, "青春校园", 0.097f, 1, 0.46f, 1));
        list.add(new GeneInfo(5, "同人小说", 1.230f, 1, 0.369f, 2));
        list.add(new GeneInfo(6, "悬疑灵异", 1.472f, 1, 0.448f, 0));
        return list;
    }

    /**
     * Nonfiction catalog, ids 20 to 27, built fresh on every call.
     */
    public List<GeneInfo> getNonfictionCategories() {
        List<GeneInfo> list = new ArrayList<>();
        list.add(new GeneInfo(20, "百科知识", 0.267f, 1, 0.478f, 0));
        list.add(new GeneInfo(21, "影视原著", 0.903f, 1, 0.387f, 1));
        list.add(new GeneInfo(22, "文学名著", 1.240f, 1, 0.357f, 2));
        list.add(new GeneInfo(23, "现实小说", 1.420f, 1, 0.448f, 0));
        list.add(new GeneInfo(24, "历史传记", 0.824f, -1, 0.448f, 1));
        list.add(new GeneInfo(25, "教育教辅", 0.090f, 1, 0.478f, 1));
        list.add(new GeneInfo(26, "励志成功", 1.540f, -1, 0.509f, 0));
        list.add(new GeneInfo(27, "经管理财", 0.090f, -1, 0.509f, 0));
        return list;
    }

    public List<GeneInfo> getSortedCategories() {
        List<String> selectedsianGeneIds = getSavedCategoryIds();
        List<GeneInfo> genes;

        List<GeneInfo> selectedGene = new ArrayList<GeneInfo>();
        List<GeneInfo> unSelectedGene = new ArrayList<GeneInfo>();

        int maleOrFemale = 0;//0男生，3女生，5非虚构
        genes = new ArrayList<>();

        // The featured entry always comes first, even when nothing is saved or the catalog is
        // empty.
        GeneInfo geneInfo = new GeneInfo(FEATURED_ID, "精选", 0, 0, 0, 0);
        selectedGene.add(geneInfo);

        // With no stored value the default 0 selects the male catalog. Any value other than 0, 3
        // or 5 leaves genes empty, and only the featured entry is returned.
        maleOrFemale = PreferenceHelper.getAppFlagIntOrDefault(PreferenceHelper.userScopedKeyCopy("readLike"), 0);

        if (maleOrFemale == 0) {
            genes = getMaleCategories();
        } else if (maleOrFemale == 3) {
            genes = getFemaleCategories();
        }else if (maleOrFemale == 5) {
            genes = getNonfictionCategories();
        }

        if (genes == null || genes.isEmpty()) {
            return selectedGene;
        }
        // Picks keep catalog order, not saved order. For example, type 0 with "9,7" saved gives
        // 精选, 都市(7), 玄幻(9), 乡村(8), 官场(10) and so on.
        for (int i = 0; i < genes.size(); i++) {
            geneInfo = genes.get(i);
            // Ids are compared as strings, so a saved token must match String.valueOf(geneId)
            // exactly; " 9" would not match 9.
            if (selectedsianGeneIds != null && !selectedsianGeneIds.isEmpty()
                    && selectedsianGeneIds.contains(String.valueOf(geneInfo.geneId))) {
                selectedGene.add(geneInfo);
            } else {
                unSelectedGene.add(geneInfo);
            }
        }

        selectedGene.addAll(unSelectedGene);
        return selectedGene;
    }


    /**
     * Returns null, not an empty list, when nothing is saved. Arrays.asList gives a fixed-size
     * list, so calling add or remove on the result throws UnsupportedOperationException.
     */
    public List<String> getSavedCategoryIds() {
        String category = getSavedCategoryString();
        if (!TextUtils.isEmpty(category)) {
            return Arrays.asList(category.split(","));
        }
        return null;
    }

    /**
     * Joins the selected ids with commas, for example 7 and 9 become "7,9". Passing a list with
     * nothing selected saves an empty string.
     */
    public void saveSelectedCategories(List<GeneInfo> neighborTypes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < neighborTypes.size(); i++) {
            if (neighborTypes.get(i).selected) {
                builder.append(neighborTypes.get(i).geneId);
                builder.append(",");
            }
        }
        PreferenceHelper.putAppFlagString(PreferenceHelper.userScopedKeyCopy("gene"), builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "");
    }

    public String getSavedCategoryString() {
        String category = PreferenceHelper.getAppFlagStringOrEmpty(PreferenceHelper.userScopedKeyCopy("gene"));
        return category;
    }

    /****
     * 获取阅读类型
     *
     * @return
     */
    public int getReadLikeType() {
        return PreferenceHelper.getAppFlagIntValue(PreferenceHelper.userScopedKeyCopy("readLike"), 0);
    }

    /****
     * 设置阅读类型,0是男生,3是女生 ,5 = 非小说
     */
    public void setReadLikeType(int type) {

        // The user-scoped key is written only when there is a username. Otherwise getReadLikeType
        // keeps returning the earlier scoped value, or 0.
        String  userName = new UserManager().getUserInfo().getUsername();
        // 用户名非空时才写入按用户区分的阅读类型
        if (!TextUtils.isEmpty(userName)) {
            PreferenceHelper.setAppFlagInt(PreferenceHelper.userScopedKeyCopy("readLike"), type);
        }
        // This unscoped flag is written on every call, whether or not a username exists.
        PreferenceHelper.setAppFlagInt("isReadingPreference", type);
    }
}
