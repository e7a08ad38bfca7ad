/*
 * Empty abstract class that declares no members, so subclasses inherit nothing but its type.
 */
package com.dordevo.auto.util.notification;

public abstract class NotificationBase
{
}
