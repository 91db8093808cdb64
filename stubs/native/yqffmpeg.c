/*
 * Stand-in for the live player's codec library (libyqffmpeg), which cannot be had here. The player
 * stand-in decodes nothing, so this library only has to load.
 */
int yqffmpeg_stand_in;
