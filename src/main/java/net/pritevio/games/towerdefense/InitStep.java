/*
 * Lists startup stages as named constants, moving saves first and sound setup last, with
 * declaration order giving ordinals.
 */
package net.pritevio.games.towerdefense;

public enum InitStep
{
	Move_Saves,
	
	UICoupler_Init,
	GameContent_Init,
	GameContent_Load,
	LoopScreen_3D_Init,
	LoopScreen_2D_Init,
	LoopScreen_IconLoad,
	TWL_Init,
	MainGameScreen_Init,
	LevelOverScreen_Init,
	MainMenu_Init,
	
	Input_Setup_TWL,
	Input_Setup_LoopScreen,
	Sound_Init;
}
