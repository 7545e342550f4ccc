/*
 * Contract for a request that runs once and returns a GalaxyResponse or throws.
 */
package com.netease.galaxy.net;

public interface IRequest {

    public GalaxyResponse startRequest() throws Throwable;
}
