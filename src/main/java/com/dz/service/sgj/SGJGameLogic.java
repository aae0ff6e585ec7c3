/*
 * Draws a winning number from 1 to 24 and prices one player's payout. type maps the number to a
 * betting area and peilv maps it to a multiplier, both indexed by number minus one. initCard must
 * refill the pool before each draw.
 */
package com.dz.service.sgj;

import com.dz.entity.UserInfo;
import com.dz.utils.DzUtils;

import java.util.ArrayList;

public class SGJGameLogic {
    static ArrayList cards=new ArrayList();
    static int[] peilv;
    static int[] type;
    static {
        initCard();
        peilv=new int[]{10,3,30,3,100,5,10,3,10,3,0,5,10,3,40,3,50,5,20,3,10,10,0,5};
        type=new int[]{2,2,6,6,8,1,4,4,3,3,10,1,2,1,7,7,8,1,5,5,3,4,9,1};
    }

    public static void initCard(){
        cards.clear();
        for(int i=1;i<=24;i++){
            cards.add(i);
        }
    }

    public static int getRandom(){
        // Removes the drawn entry, so no number repeats until initCard refills the pool.
        int randomNum=DzUtils.Random(cards.size()-1,0);
        return (int)cards.remove(randomNum);
    }




    public static int getScore(int num, UserInfo user, SGJTable tab) {
        int countwin=0;
        int [] clip=tab.getClip(user);
        int peilv=getPeilv(num);
        int type=getType(num);
        // types 9 and 10 pay nothing
        if(type!=9&&type!=10) {
            // Example: num 1 gives area 2 at 10x, so 50 staked there pays 500.
            countwin += clip[type] * peilv;
        }
        return countwin;
    }

    public static int getType(int num) {
        return type[num - 1];
    }

    public static int getPeilv(int num){
        return peilv[num - 1];
    }
}
