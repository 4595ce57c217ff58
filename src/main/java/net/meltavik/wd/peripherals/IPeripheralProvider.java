package net.meltavik.wd.peripherals;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Interface pour fournir des périphériques aux ordinateurs
 */
public interface IPeripheralProvider {

    /**
     * Vérifie si ce bloc peut être un périphérique
     * @param level Le niveau du monde
     * @param pos La position du bloc
     * @param side La face du bloc
     * @param blockEntity L'entité bloc (ou null)
     * @return true si ce bloc peut fournir un périphérique
     */
    boolean canProvidePeripheral(Level level, BlockPos pos, Direction side, BlockEntity blockEntity);

    /**
     * Crée le périphérique pour ce bloc
     * @param level Le niveau du monde
     * @param pos La position du bloc
     * @param side La face du bloc
     * @param blockEntity L'entité bloc
     * @return L'objet périphérique
     */
    Object createPeripheral(Level level, BlockPos pos, Direction side, BlockEntity blockEntity);

    /**
     * Obtient le nom du type de périphérique
     * @return Le type de périphérique
     */
    String getPeripheralType();
}
