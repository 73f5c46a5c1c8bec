/*
 * Resolves a RouteInfo from the RouteRequestContext it is given.
 */
package net.jalvovia.client;

import httpauth.RouteInfo;
import httpauth.RouteRequestContext;

public interface RouteResolver {
    RouteInfo resolveRoute(RouteRequestContext routeRequestContext);
}
