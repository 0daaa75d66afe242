/*
 * Throttles per-player messages: sendMsg records a player-and-type pair and only delivers the text
 * when that pair is not already pending. A background loop, run on the shared instance, counts
 * every pending entry down once per sleep and forgets it when the count runs out, letting the same
 * type be sent again. The map is guarded by LOCK and rebuilt whole on each pass.
 */
package com.bribemex.bukkit.noflypvp;

import java.util.HashMap;

import org.bukkit.entity.Player;

public class MsgThread extends Thread {

    /**
     * Seconds slept per pass and also the starting count of a new entry. With 5, an entry clears
     * on the fifth pass, 20 to 25 seconds after it was added.
     */
    public int sleepTime = 5;
    public static MsgThread instance = new MsgThread();
    public volatile boolean running = false;
    private static Object LOCK = new Object(); 

    public static HashMap<String, HashMap<String, Integer>> msglist = new HashMap<String, HashMap<String, Integer>>();


    public boolean isRunning() {
        return running;
    }

    public void softstop() {
        if (!running) {
            return;
        }
        running = false;
    }

    public void setSleepTime(int seconds) {
        sleepTime = seconds;
    }

    public static MsgThread getInstance() {
        return instance;
    }

    /**
     * Returns false without changing anything when the pair is already pending, which is how
     * repeats are dropped. Otherwise it stores a count equal to sleepTime at this moment.
     */
    public boolean addMessage(String player, String messageType) {
        synchronized (LOCK)
        {
            if (msglist.containsKey(player)) {
                HashMap<String, Integer> subkey = msglist.get(player);
                if (subkey.containsKey(messageType)) {
                    return false;
                }

                subkey.put(messageType, sleepTime);
                msglist.put(player, subkey);
            } else {
                HashMap<String, Integer> subkey = new HashMap<String, Integer>();
                subkey.put(messageType, sleepTime);

                msglist.put(player, subkey);
            }

            return true;
        }
    }

    public void sendMsg(Player player, String messageType, String message) {
        if (addMessage(player.getName(), messageType)) {
            pmControl.sendMsg(player, message);
        }
    }

    @Override
    public void run() {
        // The flag stops a second concurrent run of the loop. softstop clears it, and the loop
        // exits after its current sleep ends.
        if (running) {
            return;
        }

        running = true;

        while (running) {
            synchronized (LOCK) {
                if (msglist.size() != 0) {
                    HashMap<String, HashMap<String, Integer>> newmsglist;
                    newmsglist = new HashMap<String, HashMap<String, Integer>>();

                    for (String player : msglist.keySet()) {
                        HashMap<String, Integer> subkey = msglist.get(player);
                        HashMap<String, Integer> newsubkey = new HashMap<String, Integer>();

                        for (String msgtype : subkey.keySet()) {
                            int time = subkey.get(msgtype);
                            // Pre-decrement: a count of 1 is dropped on this pass, and players
                            // whose entries are all gone are left out of the new map.
                            if (--time > 0) {
                                newsubkey.put(msgtype, time);
                            }
                        }
                        if (newsubkey.size() > 0) {
                            newmsglist.put(player, newsubkey);
                        }
                    }
                    msglist = newmsglist;
                }
            }

            if (running) {
                try {
                    sleep(sleepTime * 1000);
                } catch (InterruptedException e) {
                    // An interrupt is only printed; the loop keeps going while running is true.
                    e.printStackTrace();
                }
            }
        }

        running = false;

    }
}
