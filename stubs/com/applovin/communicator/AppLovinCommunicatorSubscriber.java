// Stand-in for the AppLovin MAX SDK's communicator, which this build cannot have.
package com.applovin.communicator;

public interface AppLovinCommunicatorSubscriber {

    String getCommunicatorId();

    void onMessageReceived(AppLovinCommunicatorMessage message);
}
