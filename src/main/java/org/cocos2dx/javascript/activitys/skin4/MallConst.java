/*
 * Static lookup tables keyed by product id. resourcesIdxMap gives the drawable index for home
 * cards, with all four birthday ids sharing 1, and rawResourcesIdMap gives the raw video resource.
 * isNeedShowVideo tests whether an id has a video.
 */
package org.cocos2dx.javascript.activitys.skin4;

import com.dreamcitystory.dreamcitystory.R;

import java.util.HashMap;
import java.util.Map;

public class MallConst {

    public static Map<String, Integer> resourcesIdxMap =
            new HashMap<String, Integer>(){
                {
                    put("birthday", 1);
                    put("birthday199", 1);
                    put("birthday299", 1);
                    put("birthdaysubscription", 1);

                    put("tutuslots", 2);
                    put("adsfree", 3);
                }
            };

    public static Map<String, Integer> rawResourcesIdMap =
            new HashMap<String, Integer>(){
                {
                    put("birthday", R.raw.birthday);
                    put("birthday199", R.raw.birthday);
                    put("birthday299", R.raw.birthday);
                    put("birthdaysubscription", R.raw.birthday);
                }
            };

    public static boolean isNeedShowVideo(String id) {
        return rawResourcesIdMap.containsKey(id);
    }

    /**
     * The map value is unboxed to int, so an id missing from rawResourcesIdMap throws
     * NullPointerException; check isNeedShowVideo first.
     */
    public static int getResourceId(String id) {
        return rawResourcesIdMap.get(id);
    }
}
