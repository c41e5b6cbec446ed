/*
 * Marker interface with no members, used only to tag card classes.
 */
package nl.daldevio.android.link.card.base;

public interface IAlertCard
{
}
