/*
 * Declares no members of its own, so it behaves exactly like TiebaServerStatus.
 */
package com.nd.cosbox.business.model;

public class JifenStatus extends TiebaServerStatus
{
}
