package com.galvolin.event;

/**
 * The platform's account changed outside the game, which must log in again.
 */
public class AccountChangeEvent {
}
