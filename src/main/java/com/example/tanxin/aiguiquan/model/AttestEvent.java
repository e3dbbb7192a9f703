/*
 * Immutable carrier of the personal and enterprise certification status codes. Its values are
 * fixed at construction and read through the getters by whichever EventBus subscriber receives it.
 */
package com.example.tanxin.aiguiquan.model;

/**
 * EventBus event with the member's certification states.
 */
public class AttestEvent {

    private int personAuthStatus;
    private int enteAuthStatus;

    public AttestEvent(int personAuthStatus, int enteAuthStatus) {
        this.personAuthStatus = personAuthStatus;
        this.enteAuthStatus = enteAuthStatus;
    }

    public int getPersonAuthStatus() {
        return personAuthStatus;
    }

    public int getEnteAuthStatus() {
        return enteAuthStatus;
    }
}
