// Stand-in for the AppLovin MAX SDK's communicator, which this build cannot have: an in-process
// message bus. publish() delivers a message to the subscribers of its topic, on the calling thread.
package com.applovin.communicator;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AppLovinCommunicator {

    private static AppLovinCommunicator instance;

    // Topic to subscribers by communicator id: a subscriber with the same id replaces the old one.
    private final Map<String, Map<String, AppLovinCommunicatorSubscriber>> subscribers = new HashMap<>();

    public static synchronized AppLovinCommunicator getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinCommunicator();
        }
        return instance;
    }

    public synchronized void subscribe(AppLovinCommunicatorSubscriber subscriber, String topic) {
        subscribers.computeIfAbsent(topic, t -> new LinkedHashMap<>()).put(subscriber.getCommunicatorId(), subscriber);
    }

    public void publish(AppLovinCommunicatorMessage message) {
        ArrayList<AppLovinCommunicatorSubscriber> receivers;
        synchronized (this) {
            Map<String, AppLovinCommunicatorSubscriber> topicSubscribers = subscribers.get(message.getTopic());
            if (topicSubscribers == null) {
                return;
            }
            receivers = new ArrayList<>(topicSubscribers.values());
        }
        for (AppLovinCommunicatorSubscriber subscriber : receivers) {
            subscriber.onMessageReceived(message);
        }
    }
}
