/*
 * Stand-in for one of the P2P engine's services (a native program that no registry serves):
 * a Service that can be bound and does nothing.
 */
package com.forcetech.service;

public class P7PService extends P2PService {
}
