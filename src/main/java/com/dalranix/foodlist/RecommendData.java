/*
 * Holds a fixed catalogue of dishes as one newline-separated text and turns it, on first request,
 * into a cached list of ReFood objects, each built from a name and an image address. getReFoods is
 * the only method: under the shared list's lock it parses the text into that static list once,
 * then hands every caller a fresh list of copies. The cache and the text are shared by all callers
 * in the process, and the order of lines in the text is the order of entries in every returned
 * list.
 */
package com.dalranix.foodlist;

import com.dalranix.core.utils.StringUtil;
import com.dalranix.foodlist.dto.ReFood;

import java.util.ArrayList;

/**
 * Has only static members, so all callers share one cache; parsing happens once per class load as
 * long as the text yields at least one entry.
 */
public class RecommendData {
    //语法 食品名称|图片地址
    public static String data = "回锅肉|http://imgsrc.baidu.com/baike/abpic/item/3790312edd3d91604fc22612.jpg\n" +
            "干煸肉丝|http://imgsrc.baidu.com/baike/abpic/item/fcbbb15127061cc38d543002.jpg\n" +
            "麻辣肉丁|http://imgsrc.baidu.com/baike/abpic/item/b74124f327dec243352accc9.jpg\n" +
            "鱼香肉丝|http://imgsrc.baidu.com/baike/abpic/item/6391e9038117a9dc09fa936d.jpg\n" +
            "酱肉丝|http://imgsrc.baidu.com/baike/abpic/item/cc506c8bb39b075ec9fc7a7d.jpg\n" +
            "红烧咕噜肉|http://imgsrc.baidu.com/baike/abpic/item/d7c9ca3f132983d17c1e7175.jpg\n" +
            "水煮肉片|http://imgsrc.baidu.com/baike/abpic/item/ac0acf13c164a5115aaf538c.jpg\n" +
            "盐煎肉|http://imgsrc.baidu.com/baike/abpic/item/e865a6995f905e386f068c67.jpg\n" +
            "甜椒肉丝|http://imgsrc.baidu.com/baike/abpic/item/0db2c9cabef36221f21fe785.jpg\n" +
            "麻辣肉片|http://imgsrc.baidu.com/baike/abpic/item/1f56948212a609def703a653.jpg\n" +
            "泡菜肉末|http://imgsrc.baidu.com/baike/abpic/item/58c3acb7d9365eed31add18a.jpg\n" +
            "苦瓜炒肉|http://imgsrc.baidu.com/baike/abpic/item/a0ca99d648ee0c6306088b7b.jpg\n" +
            "苦瓜炒腊肉|http://imgsrc.baidu.com/baike/abpic/item/2979013059fbeed9a8018e05.jpg\n" +
            "土豆炒肉丝|http://imgsrc.baidu.com/baike/abpic/item/34bbf8cd241bee150eb34573.jpg\n" +
            "青椒炒猪肝|http://imgsrc.baidu.com/baike/abpic/item/ac754782ba7482b10df4d273.jpg\n" +
            "苦瓜炒猪肝|http://imgsrc.baidu.com/baike/abpic/item/6f470395ffb615677af4801a.jpg\n" +
            "青椒炒肉丝|http://imgsrc.baidu.com/baike/abpic/item/a992e31f4abe0346314e1573.jpg\n" +
            "红烧猪蹄|http://imgsrc.baidu.com/baike/abpic/item/99636c0e0a3df2d97acbe146.jpg\n" +
            "木耳炒肉|http://imgsrc.baidu.com/baike/abpic/item/fd039245d688d43f3e74b2b67d1ed21b0ff43b90.jpg\n" +
            "鱼香腰花|http://imgsrc.baidu.com/baike/abpic/item/1f56948271726c83f603a6ac.jpg\n" +
            "猪肉丸子汤|http://imgsrc.baidu.com/baike/abpic/item/55a628d1c5043a789b5027c8.jpg\n" +
            "平菇肉片汤|http://imgsrc.baidu.com/baike/abpic/item/caae68099ab523e32fddd475.jpg\n" +
            "血旺|http://imgsrc.baidu.com/baike/abpic/item/d68b65cbfc13ca47be09e68b.jpg\n" +
            "粉蒸排骨|http://imgsrc.baidu.com/baike/abpic/item/9f1011b3c8ca49e4d8335a16.jpg\n" +
            "糖醋排骨|http://imgsrc.baidu.com/baike/abpic/item/54baacfb850131124f4aeaed.jpg\n" +
            "土豆烧排骨|http://imgsrc.baidu.com/baike/abpic/item/a6c7d717ffac401ac93d6d82.jpg\n" +
            "排骨汤|http://imgsrc.baidu.com/baike/abpic/item/906289dda0d9fb745882dd7a.jpg\n" +
            "排骨汤炖白萝卜|http://imgsrc.baidu.com/baike/abpic/item/7d9893106a6ac23b213f2e9b.jpg\n" +
            "排骨莲藕汤|http://imgsrc.baidu.com/baike/abpic/item/808a27dbe70f272ad1164e1b.jpg\n" +
            "排骨炖土豆|http://t3.baidu.com/it/u=1109455484,729151494&fm=15&gp=0.jpg\n" +
            "红烧排骨|http://imgsrc.baidu.com/baike/abpic/item/e78c6589f0166d830f2444dc.jpg\n" +
            "酸菜粉丝炖排骨|http://imgsrc.baidu.com/baike/abpic/item/8640bf8b98b0c6269f2fb465.jpg\n" +
            "苦瓜烧排骨|http://imgsrc.baidu.com/baike/abpic/item/b8405490f7139c91a977a40a.jpg\n" +
            "水煮鱼|http://imgsrc.baidu.com/baike/abpic/item/566d0fdfd48e1d5363279880.jpg\n" +
            "酸菜鱼|http://imgsrc.baidu.com/baike/abpic/item/b6045da9101097cc1e17a2cc.jpg\n" +
            "糖醋鱼|http://imgsrc.baidu.com/baike/abpic/item/8759287aefbc8ed02e73b3e3.jpg\n" +
            "干烧鱼|http://imgsrc.baidu.com/baike/abpic/item/91ae68c6f77ce9089d163d83.jpg\n" +
            "酸辣鱼|http://imgsrc.baidu.com/baike/abpic/item/734f12f368dd16870a46e0c1.jpg\n" +
            "红烧鱼|http://imgsrc.baidu.com/baike/abpic/item/b5ce9254a67ebd4d3b293547.jpg\n" +
            "鱼香腰花|http://imgsrc.baidu.com/baike/abpic/item/1f56948271726c83f603a6ac.jpg\n" +
            "水煮鱼片|http://imgsrc.baidu.com/baike/abpic/item/42e89c26957e8f5a8b82a175.jpg\n" +
            "酸菜鱼火锅|http://imgsrc.baidu.com/baike/abpic/item/c9d4cf43360fed5073f05dac.jpg\n" +
            "豆花鱼片|http://imgsrc.baidu.com/baike/abpic/item/a0ca99d6a3e8e36e06088b7e.jpg\n" +
            "家常鸡块|http://imgsrc.baidu.com/baike/abpic/item/476217f76c02b431720eecc1.jpg\n" +
            "辣子鸡丁|http://imgsrc.baidu.com/baike/abpic/item/734f12f3e90195f10b46e023.jpg\n" +
            "水煮凤片|http://imgsrc.baidu.com/baike/abpic/item/fd428c455788ec2c87947330.jpg\n" +
            "香菇炖鸡|http://imgsrc.baidu.com/baike/abpic/item/3a86813dd82e5c53bba167e2.jpg\n" +
            "红烧鸡翅|http://imgsrc.baidu.com/baike/abpic/item/3b6833f5c36cf918bd310974.jpg\n" +
            "红烧鸡块|http://imgsrc.baidu.com/baike/abpic/item/8d158aee40a1ea672cf5342a.jpg\n" +
            "麻辣子鸡|http://imgsrc.baidu.com/baike/abpic/item/caae68094100facd2eddd4bd.jpg\n" +
            "木耳炒鸡肉|http://imgsrc.baidu.com/baike/abpic/item/38403f3fe881628355e7235b.jpg\n" +
            "酸辣鸡丁|http://imgsrc.baidu.com/baike/abpic/item/f6428f8f51af21e9513d92fc.jpg\n" +
            "宫保鸡丁|http://imgsrc.baidu.com/baike/abpic/item/6a22e824fcb890038644f92e.jpg\n" +
            "土鸡汤|http://imgsrc.baidu.com/baike/abpic/item/9d82d158ccbf6c81bee975aabc3eb13532fa4091.jpg\n" +
            "干煸牛肉丝|http://imgsrc.baidu.com/baike/abpic/item/507c38976cbcd45455fb96a9.jpg\n" +
            "鱼香牛肉丝|http://imgsrc.baidu.com/baike/abpic/item/95afee1f60ba0ae6e0fe0b83.jpg\n" +
            "水煮牛肉|http://imgsrc.baidu.com/baike/abpic/item/7787b9efae348556fdfa3cd4.jpg\n" +
            "麻辣牛肉|http://imgsrc.baidu.com/baike/abpic/item/969cbf4485fa69e0b3b7dc15.jpg\n" +
            "姜丝牛肉|http://imgsrc.baidu.com/baike/abpic/item/a0ca99d6ff0bb73c07088bad.jpg\n" +
            "川味牛肉|http://imgsrc.baidu.com/baike/abpic/item/834344af127a6de8fbed50ad.jpg\n" +
            "红烧牛肉|http://imgsrc.baidu.com/baike/abpic/item/0e655ca743f1f286d0435872.jpg\n" +
            "木耳炒牛肉|http://imgsrc.baidu.com/baike/abpic/item/0865b518edf5851434fa4156.jpg\n" +
            "干煸牛肉四季豆|http://imgsrc.baidu.com/baike/abpic/item/4e83cb623c3c5cc0e7113a0c.jpg\n" +
            "麻婆豆腐|http://imgsrc.baidu.com/baike/abpic/item/f15e24297471c9cd99250a9c.jpg\n" +
            "家常豆腐|http://imgsrc.baidu.com/baike/abpic/item/79b1e9367b1b76080b55a937.jpg\n" +
            "麻辣豆腐|http://imgsrc.baidu.com/baike/abpic/item/8d158aee38de82692cf53427.jpg\n" +
            "鱼香豆腐|http://imgsrc.baidu.com/baike/abpic/item/b8405490bad2d7bda877a427.jpg\n" +
            "海带豆腐汤|http://imgsrc.baidu.com/baike/abpic/item/d478a800d13666a6e850cd4c.jpg\n" +
            "肉片炖豆腐|http://imgsrc.baidu.com/baike/abpic/item/b6045da93eb6e1ef1e17a281.jpg\n" +
            "苦瓜炒鸡蛋|http://imgsrc.baidu.com/baike/abpic/item/0db2c9ca78692055f21fe792.jpg\n" +
            "红烧茄子|http://imgsrc.baidu.com/baike/abpic/item/507c3897a0f8183455fb96d5.jpg\n" +
            "鱼香茄子|http://imgsrc.baidu.com/baike/abpic/item/a992e31f4ce30559314e150f.jpg\n" +
            "青椒炒茄子|http://imgsrc.baidu.com/baike/abpic/item/9304c888caed1bf8a5c2721b.jpg\n" +
            "青椒炒鸡蛋|http://imgsrc.baidu.com/baike/abpic/item/c28fddfde0e00909d7887d14.jpg\n" +
            "火腿炒茄瓜|http://imgsrc.baidu.com/baike/abpic/item/c87c6ecf83b06c04f8dc6196.jpg\n" +
            "川辣黄瓜|http://imgsrc.baidu.com/baike/abpic/item/f99dcf007ed32653728b6592.jpg\n" +
            "干煸香菇扁豆|http://imgsrc.baidu.com/baike/abpic/item/0b3a1c089c742dc262d986b1.jpg\n" +
            "土豆炒青椒|http://t1.baidu.com/it/u=1402162404,2276799228&fm=0&gp=0.jpg\n" +
            "鱼香荷包蛋|http://imgsrc.baidu.com/baike/abpic/item/718e25c7e1add6cfd1006080.jpg\n" +
            "干煸四季豆|http://imgsrc.baidu.com/baike/abpic/item/0b14ad192a1e915642a9ad4b.jpg\n" +
            "干煸土豆丝|http://imgsrc.baidu.com/baike/abpic/item/f7657560efc4d657eaf8f828.jpg\n" +
            "青椒土豆丝|http://imgsrc.baidu.com/baike/abpic/item/cc506c8b3e408022c8fc7aa5.jpg\n" +
            "酸辣土豆丝|http://imgsrc.baidu.com/baike/abpic/item/504ec7f9825d8560252df296.jpg\n" +
            "清炒苦瓜|http://imgsrc.baidu.com/baike/abpic/item/911386228f8021e0d7cae287.jpg\n" +
            "韭菜炒蛋|http://imgsrc.baidu.com/baike/abpic/item/0e655ca7ded705c7d0435813.jpg\n" +
            "番茄炒蛋|http://imgsrc.baidu.com/baike/abpic/item/6a2112336e6da7911a4cffb0.jpg\n" +
            "平菇豆腐汤|http://imgsrc.baidu.com/baike/abpic/item/f765756078d04757eaf8f85c.jpg\n" +
            "番茄鸡蛋汤|http://imgsrc.baidu.com/baike/abpic/item/7ab514d1b620cee3562c840f.jpg\n" +
            "鸭血粉丝汤|http://imgsrc.baidu.com/baike/abpic/item/4d49700664e5984402088195.jpg\n" +
            "猪血汤|http://imgsrc.baidu.com/baike/abpic/item/8474fbdd1eb8eba377c63853.jpg";
    /**
     * Cache filled by getReFoods, which also locks on it; the list itself is never returned, so
     * only this class adds to it.
     */
    private static final ArrayList<ReFood> reFoods = new ArrayList<>();

    /**
     * Returns a new list on every call, parsing data into the cache first if the cache is still
     * empty.
     */
    public static ArrayList<ReFood> getReFoods() {
        // Holding the lock makes the empty check and the fill one step, so two threads calling at
        // the same time cannot both parse and add the catalogue twice.
        synchronized (reFoods) {
            // An empty cache means the text has not been parsed yet. If no line in data is valid,
            // the cache stays empty and every later call parses the whole text again.
            if (reFoods.size() == 0) {
                // String.split drops trailing empty strings, so a newline at the end of data would
                // not add an empty element; a blank line in the middle would, and the check below
                // skips it.
                String[] ss = data.split("\n");
                ArrayList<ReFood> temps = new ArrayList<>();
                for (String s : ss) {
                    // Lines that StringUtil.isNotEmpty rejects, and lines with no "|" separator,
                    // are skipped instead of causing an exception in substring.
                    if (StringUtil.isNotEmpty(s) && s.contains("|")) {
                        String name = s.substring(0, s.indexOf("|")).trim();
                        String url = s.substring(s.indexOf("|") + 1).trim();
                        temps.add(new ReFood(name, url));
                    }
                }
                // Entries are gathered in a local list and added to the cache in one call, after
                // the whole text has been read.
                reFoods.addAll(temps);
            }
            // Each caller gets its own list, so adding, removing or reordering entries in it never
            // changes the cache. How much each element shares with its cached original depends on
            // ReFood.copy.
            ArrayList<ReFood> temps = new ArrayList<>();
            for (ReFood reFood : reFoods) {
                temps.add(reFood.copy());
            }
            return temps;
        }
    }
}
