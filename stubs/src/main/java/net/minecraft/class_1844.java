// Stand-in for Minecraft's PotionContentsComponent (Yarn: PotionContentsComponent): what a bottle holds, named here by the last ingredient brewed into it.
package net.minecraft;

public record class_1844(class_2960 brewedWith) {
}
