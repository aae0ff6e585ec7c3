/*
 * Deals and simulates the three-seat game. initCard builds and shuffles 48 cards, and beginGame
 * splits them into three 16-card hands for PDKTable. main deals the same way, then loops through
 * seats 1, 2 and 3, with each play chosen by PlayLogic.findTipsCard, until one hand is empty.
 */
package com.dz.service.pdk.logic;

import java.util.ArrayList;
import java.util.List;

public class Main {
    public static void main(String[] args){

      
        Player p1 = new Player(1,false);
        Player p2 = new Player(2,false);
        Player p3 =new Player(3,false);

        List<Card> pokes = initCard();
        List<Card> pokes1 = new ArrayList<>();
        List<Card> pokes2 = new ArrayList<>();
        List<Card> pokes3 = new ArrayList<>();
        // Positions 0-15, 16-31 and 32-47 go to the three seats, which uses all 48 cards.
        for (int i =0 ;i< 48;i++){
            if (i<16){
                pokes1.add(pokes.get(i));
            } else if (i<32){
                pokes2.add(pokes.get(i));
            } else if (i<48){
                pokes3.add(pokes.get(i));
            }
        }

        p1.addAllCards(pokes1);
        p2.addAllCards(pokes2);
        p3.addAllCards(pokes3);
        System.out.println("发牌完毕####################");
        while (true){

            // Seat 1 sees seat 3's and seat 2's latest plays, with the most recent first.
            List<Card> outcard1 = PlayLogic.findTipsCard(p1.getCards(),p3.getOutcards(),p2.getOutcards(),0,0);
            System.out.println("p1出牌:"+outcard1);
            // Clearing before adding keeps only this turn's play; a null result leaves nothing
            // added.
            p1.clearOut();
            if (outcard1 != null) {

                p1.addOutcards(outcard1);
                p1.removeCards(outcard1);
            }
            System.out.println("p1剩余:"+p1.getCards());
            // The loop ends only here or at one of the two later win checks.
            if (win(p1)){
                System.out.println("p1 Win Game...");
                break;
            }

            List<Card> outcard2 = PlayLogic.findTipsCard(p2.getCards(),p1.getOutcards(),p3.getOutcards(),0,0);
            System.out.println("p2出牌:"+outcard2);
            p2.clearOut();
            if (outcard2 != null) {

                p2.addOutcards(outcard2);
                p2.removeCards(outcard2);
            }
            if (win(p2)){
                System.out.println("p2 Win Game...");
                break;
            }

            List<Card> outcard3 = PlayLogic.findTipsCard(p3.getCards(),p2.getOutcards(),p1.getOutcards(),0,0);
            System.out.println("p3出牌:"+outcard3);
            p3.clearOut();
            if (outcard3 != null) {

                p3.addOutcards(outcard3);
                p3.removeCards(outcard3);
            }
            if (win(p3)){
                System.out.println("p3 Win Game...");
                break;
            }



        }
    }
    public static boolean win(Player p){
        if (p.getCards().size()==0){
            return true;
        }
        return false;
    }
    public static List<Card> initCard(){
        List<Card> pokes = new ArrayList<>();
        // Three runs of 12 cards, one of 11 and one extra card make 12+12+12+11+1 = 48, exactly
        // the number the deal loops hand out.
        for (int i =3;i<=14;i++){
            Card c = new Card(1,i);
            pokes.add(c);

        }
        for (int i =3;i<=14;i++){
            Card c = new Card(2,i);
            pokes.add(c);

        }
        for (int i =3;i<=14;i++){
            Card c = new Card(3,i);
            pokes.add(c);
        }
        for (int i =3;i<=13;i++){
            Card c = new Card(4,i);
            pokes.add(c);
        }
        Card c = new Card(4,15);
        pokes.add(c);
        System.out.println(pokes);
        // The deck is printed both before and after shuffling.
        PlayLogic.shuffle(pokes);
        System.out.println(pokes);
        return pokes;
    }
    /**
     * Deals the same way as main but plays nothing. The array is in seat order, so ps[0] holds the
     * hand that PDKTable sends to the requesting channel.
     */
    public static Player[] beginGame(){
    	Player[] ps = new Player[3];
        Player p1 = new Player(1,false);
        Player p2 = new Player(2,false);
        Player p3 =new Player(3,false);
        
        ps[0] = p1;
        ps[1] = p2;
        ps[2] = p3;
        

        List<Card> pokes = initCard();
        List<Card> pokes1 = new ArrayList<>();
        List<Card> pokes2 = new ArrayList<>();
        List<Card> pokes3 = new ArrayList<>();
        for (int i =0 ;i< 48;i++){
            if (i<16){
                pokes1.add(pokes.get(i));
            } else if (i<32){
                pokes2.add(pokes.get(i));
            } else if (i<48){
                pokes3.add(pokes.get(i));
            }
        }

        p1.addAllCards(pokes1);
        p2.addAllCards(pokes2);
        p3.addAllCards(pokes3);
        System.out.println("发牌完毕####################");
		return ps;

    }
}
