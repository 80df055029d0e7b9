/* Stand-in for the game's EquipmentSlot: the hands, the armour, the body and the saddle. */
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD, BODY, SADDLE
}
